/*
 * Shows a bottom sheet offering camera or gallery as the source of a profile picture, and hands
 * the chosen image back to the parent fragment manager. A camera tap checks hardware and
 * permission, creates a FileProvider-backed temp file and opens the camera screen. Results then
 * come through onActivityResult: the camera code starts a crop, and the crop result or a gallery
 * pick is re-encoded off the main thread into a temp file. Both paths publish the original URI and
 * the saved path as a fragment result, then dismiss the sheet.
 */
package app.profile.edit

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.main.mine.fragment.MineFixCarmenActivity
import com.style.sticker.R
import app.binding.AvatarWayFragmentBinding
import app.dialog2.ProgressDialog
import app.gallery2.PermissionRequester
import app.util.BitmapUtils
import file.FileUtils
import app.util.ImagePicker
import app.util.StringUtils
import app.util2.Logger
import analytics2.EventTracker
import sticker.helper.PermissionChecker
import event.EventBus as AppEventBus
import event.RefreshEvent
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

class AvatarPickerDialog : BottomSheetDialogFragment() {

    /**
     * Null until onCreateView inflates the layout, so click wiring in onViewCreated relies on that
     * order.
     */
    private var binding: AvatarWayFragmentBinding? = null

    // Custom UCrop output size for avatar (default to 512px if not specified)
    private var cropWidth: Int = 512
    private var cropHeight: Int = 512

    private val cameraRequestCode = 100
    /**
     * Absolute path of the temp photo file, set by createImageFile.
     */
    private var photoFilePath: String? = null
    private var photoFile: File? = null
    /**
     * FileProvider content URI for photoFile; onActivityResult reuses it as the input of the crop
     * step.
     */
    private var photoUri: Uri? = null

    private var imageHelper = ImagePicker()
    /**
     * Set to 20001 on a camera tap; a crop result is only handled while it holds that value.
     */
    private var pendingRequestCode: Int = -1
    /**
     * Context, activity and fragment manager are passed as lambdas so they are looked up only when
     * a request runs, not at field initialisation.
     */
    private val imagePicker = PermissionRequester(
        { requireContext() },
        { requireActivity() },
        { childFragmentManager },
        this
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AvatarWayFragmentBinding.inflate(inflater)

        return binding?.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger.log("EditUserInfoPhoto", "onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both 20001 and cameraRequestCode (100) lead to launchCamera on a grant; onCameraClick
        // itself requests with 100.
        if (requestCode == 20001) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                Logger.log("EditUserInfoPhoto", "user not allow use camera")
            }
        }
        if (requestCode == cameraRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize UI components
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding?.cameraFlow?.setOnClickListener { v ->
            onCameraClick(v)
        }

        binding?.galleryFlow?.setOnClickListener { v ->
            onGalleryClick(v)
        }

    }

    private fun onCameraClick(v: View?) {
        val context = context ?: return
        // camera
        val hasCamera = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        if (!hasCamera) {
            Logger.log("EditUserInfoPhoto", "camera not available")
        } else {
            pendingRequestCode = 20001
            // A runtime request is made only when PermissionChecker.hasPermission accepts CAMERA
            // and the grant is still missing; in every other case the camera opens at once.
            if (PermissionChecker.hasPermission(Manifest.permission.CAMERA)
                && (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)
            ) {
                this@AvatarPickerDialog.requestPermissions(
                    arrayOf<String>(Manifest.permission.CAMERA),
                    cameraRequestCode
                )
            } else {
                launchCamera()
            }
        }
    }

    private fun onGalleryClick(v: View?) {
        // gallery
        activity?.let {
            // Permission request code 1; the gallery opens only if the callback reports a grant,
            // and any throwable from opening it is logged.
            imagePicker.requestPermissionWithCallback(
                1
            ) { hasPermission: Boolean ->
                if (hasPermission) try {
                    imageHelper.pickFromGallery(this)
                } catch (e: Throwable) {
                    // Failures to open the gallery are logged
                    Logger.log("EditUserInfoPhoto", "pickFromGallery failed $e")
                }
            }
        }
        // Logged on every tap, even when there is no activity or permission is refused.
        EventTracker.logEvent("Profile_Gallary_Action_Click")
    }

    // Launch camera
    private fun launchCamera() {
        EventTracker.logEvent("Profile_Camera_Action_Click")
        // Create an intent to launch the camera
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val context = context ?: return

        // Both checks must fail to give up: no app can handle the capture intent and CameraManager
        // lists no camera.
        val noCameraExist = (intent.resolveActivity(context.packageManager) == null
                && !hasCameraDevice())

        if (noCameraExist) {
            return
        }

        // Create the File where the photo should go
        photoFile = try {
            Logger.log("EditUserInfoPhoto", "createImageFile")
            createImageFile()
        } catch (ex: IOException) {
            // Error occurred while creating the File
            Logger.log("EditUserInfoPhoto", ex.toString())
            null
        }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        val packageName = (AppContext.get().packageName + ".fileProvider")
        Logger.log("EditUserInfoPhoto", packageName)
        // When the temp file cannot be created, nothing is launched and the tap has no visible
        // effect.
        if (photoFile != null) {
            photoUri = FileProvider.getUriForFile(context, packageName, photoFile!!)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            // Published through getInstance; as a weak reference it does not keep the dialog alive
            // once dismissed.
            instance = WeakReference<AvatarPickerDialog>(this)

            MineFixCarmenActivity.launch(context, photoUri!!)
            AppEventBus.getDefault().post(RefreshEvent(900, "gallery_choose"))
        }
    }

    /**
     * Returns false when the fragment has no activity, as well as when no camera ids are listed.
     */
    private fun hasCameraDevice(): Boolean {
        val manager =
            activity?.let { it.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
        val cameraIdList = manager?.cameraIdList
        return !cameraIdList.isNullOrEmpty()
    }

    // Create file to save the photo taken
    @SuppressLint("SimpleDateFormat")
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // With a null context the directory is null, and File.createTempFile then uses the default
        // temp directory.
        val context = context
        val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // The name looks like JPEG_yyyyMMdd_HHmmss_<random>.jpg; createTempFile adds the random
        // part, so two photos in one second do not collide.
        val image = File.createTempFile(
            "JPEG_" + timeStamp + "_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )

        photoFilePath = image.absolutePath
        return image
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.log("onActivityResult", "requestCode = $requestCode resutlCode = $resultCode")

        // A cancel from any step ends the flow here and the sheet stays open.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }

        if (requestCode == 20001) {
            // Crops photoUri to cropWidth by cropHeight (512 by 512 unless setCropSize changed
            // them); if buildCrop returns null, nothing happens.
            val cropper = ImagePicker.buildCrop(photoUri, cropWidth, cropHeight)
            val context = context
            if (context != null && cropper != null) {
                cropper.start(context, this)
            }
            return
        }

        // The crop result is recognised by request code 69 together with pendingRequestCode, so a
        // gallery result with the same code is not treated as a camera crop.
        if (isResultOk(resultCode) && requestCode == 69 && pendingRequestCode == 20001) {
            var resultUri: Uri? = null
            if (data != null) {
                resultUri = UCrop.getOutput(data)
            }
            Logger.log("EditUserInfoPhoto", "resultUri = $resultUri")
            handlePhotoUri(resultUri)
            return
        }

        // A crop error is only logged and the sheet stays open.
        if (resultCode == UCrop.RESULT_ERROR) {
            var cropError: Any? = null
            if (data != null) {
                cropError = UCrop.getError(data)
            }
            Logger.log("EditUserInfoPhoto", "cropError = $cropError")
            return
        }

        // Any remaining OK result that imageHelper owns, such as a gallery pick, is resolved by it
        // and passed to handleGalleryUri on success.
        if (imageHelper.isRequestCode(requestCode) && isResultOk(resultCode)) {
            // Fall back to the camera output uri when the result carries no data
            if (data?.data == null && requestCode == 20001 && data != null) {
                data.data = photoUri
            }
            imageHelper.onActivityResult(
                this,
                requestCode,
                data,
                true,
                object : ImagePicker.Callback {
                    override fun onSuccess(intentUri: Uri) {
                        Logger.log("EditUserInfoPhoto", "excuteActivityResult onSuccess uri = $intentUri")
                        Logger.log("EditUserInfoPhoto", "requestCode = $requestCode")
                        handleGalleryUri(intentUri)
                    }

                    override fun onFailure() {
                        Logger.log("EditUserInfoPhoto", "excuteActivityResult onFailed")
                    }
                })
        }
    }

    private fun handleGalleryUri(intentUri: Uri?) {
        val bundle = Bundle()
        // A null or empty URI dismisses the sheet without publishing any result.
        if (!StringUtils.isNullOrEmpty(intentUri)) {
            // Return Image path
            lifecycleScope.launch {
                // The progress dialog is shown on the main thread while decoding and saving run on
                // the IO dispatcher.
                ProgressDialog.showDefault(context)
                var galleryPath = withContext(Dispatchers.IO) {
                    saveGalleryFile(intentUri)
                }
                bundle.putString("RESULT_KEY", intentUri.toString())
                bundle.putString("RESULT_FILE_KEY", galleryPath)
                // Listeners registered on the parent fragment manager under RESULT_KEY get the
                // source URI and the saved path, which is empty if saving failed.
                parentFragmentManager.setFragmentResult("RESULT_KEY", bundle)
                ProgressDialog.dismissCurrent(context)
                // Allowing state loss lets the sheet close even if the host's state has already
                // been saved.
                dismissAllowingStateLoss()
            }
        } else {
            Logger.log("EditUserInfoPhoto", "intentUri = null")
            dismissAllowingStateLoss()
        }
    }

    /**
     * Decodes the full bitmap from the URI and writes a compressed copy to
     * <externalPath>/temp/<currentTimeMillis>.avatar.webp, creating the directory if needed. Any
     * exception is logged and turns into an empty string, so callers always get a non-null path.
     */
    private fun saveGalleryFile(intentUri: Uri?): String {
        try {
            val bitmap = MediaStore.Images.Media.getBitmap(context?.contentResolver, intentUri)
            val saveDir = "${FileUtils.externalPath}${File.separator}temp"
            FileUtils.createDirs(saveDir)
            val fullPath = "$saveDir${File.separator}${System.currentTimeMillis()}.avatar.webp"
            BitmapUtils.saveCompressed(bitmap, fullPath)
            return fullPath
        } catch (e: Exception) {
            Logger.log("EditUserInfoPhoto", "saveGalleryFile failed $e ")
            return ""
        }
    }

    /**
     * Same publish-and-dismiss sequence as handleGalleryUri, applied to the cropped camera image;
     * a null crop output only dismisses.
     */
    private fun handlePhotoUri(intentUri: Uri?) {
        val bundle = Bundle()
        if (intentUri == null) {
            dismissAllowingStateLoss()
            return
        }
        lifecycleScope.launch {
            ProgressDialog.showDefault(context)
            var galleryPath = withContext(Dispatchers.IO) {
                saveGalleryFile(intentUri)
            }
            bundle.putString("RESULT_KEY", intentUri.toString())
            bundle.putString("RESULT_FILE_KEY", galleryPath)
            parentFragmentManager.setFragmentResult("RESULT_KEY", bundle)
            Logger.log("EditUserInfoPhoto", "photo file exist = ${photoFile?.exists()}")
            Logger.log("EditUserInfoPhoto", "phone file path = ${photoFile?.path}")
            Logger.log("EditUserInfoPhoto", "onActivityResult uri = $intentUri")
            ProgressDialog.dismissCurrent(context)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Must be called before a pick starts to take effect, since it updates both the camera crop
     * size and imageHelper's output size.
     */
    fun setCropSize(width: Int, height: Int) {
        this.cropWidth = width
        this.cropHeight = height
        this.imageHelper.setOutputSize(cropWidth, cropHeight)
    }

    private fun isResultOk(resultCode: Int): Boolean {
        return resultCode == Activity.RESULT_OK
    }

    companion object {
        private var instance: WeakReference<AvatarPickerDialog>? = null

        fun getInstance(): WeakReference<AvatarPickerDialog>? {
            return instance
        }
    }
}
