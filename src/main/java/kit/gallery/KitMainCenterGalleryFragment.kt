/*
 * Hosts a Compose gallery page and runs a capture-then-crop flow that ends by handing an image
 * path to the sticker maker. launchCamera points the camera app at a FileProvider URI.
 * onActivityResult then sends that URI to UCrop at 512 by 512, and the cropped result is copied
 * into app storage before ToolsMakerProcess is launched. Request code 20001 tags both the camera
 * intent and the camera permission request. SessionState holds 20001 from the start of the crop
 * until its result is read, so the maker learns whether the image came from the camera. Animated
 * crop results take a separate coroutine path that saves the bytes as a .webp file.
 */
package kit.gallery

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import analytics2.EventTracker
import app.AppContext
import event.EventBus as AppEventBus
import event.RefreshEvent
import app.state2.SessionState
import theme.AppScaffold
import app.util.ImagePicker
import app.util.UuidUtils
import app.util2.Logger
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KitMainCenterGalleryFragment : Fragment() {
    /**
     * Set by the page's image-click callback, so it holds the item clicked most recently.
     */
    private var selectedItem: ScannerImageData? = null
    private var onResultCallback: (() -> Unit)? = null
    /**
     * Set together with cameraImageUri in launchCamera. The URI is the target the camera app
     * writes into and must still be held when the 20001 result arrives, because cropping starts
     * from it.
     */
    private var tempImageFile: File? = null
    private var cameraImageUri: Uri? = null
    /**
     * Crop output size in pixels, passed as width and height to ImagePicker.buildCropOptions.
     */
    private val outputWidth = 512
    private val outputHeight = 512


    /**
     * With no activity, the safe call yields null and null == true is false. Otherwise the result
     * is true only if the system lists at least one camera id.
     */
    private fun isCameraAvailable(): Boolean {
        val cameraManager = activity?.let { it.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
        return cameraManager?.cameraIdList?.isNotEmpty() == true
    }

    @SuppressLint("SimpleDateFormat")
    private fun createImageFile(): File {
        // The second-level timestamp plus createTempFile's own random part gives a name of the
        // form JPEG_yyyyMMdd_HHmmss_<digits>.jpg.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // If context is null, storageDir is null and createTempFile falls back to the system
        // temporary directory.
        val storageDir: File? =
            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Copies the file behind a file: URI's path into filesDir/ngallery under the same name,
     * overwriting any earlier copy, and returns a file: URI to the copy. A URI whose path is not a
     * readable file ends in the catch, and null is returned.
     */
    private fun copyToStableFile(context: Context, uri: Uri): Uri? {
        var stableFilePath: Uri? = null
        try {
            val uri2File = File(uri.path)
            val lastPathSegment = uri2File.name
            val filename = File(context.filesDir, "ngallery/$lastPathSegment")
            uri2File.copyTo(filename, true)
            stableFilePath = Uri.fromFile(filename)
            Logger.log("TAG", "stableFilePath = $stableFilePath exist = ${filename.exists()}")
        } catch (e: Throwable) {
            // 出错时返回null
        }
        return stableFilePath
    }

    fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = context
        // Proceeds when some activity handles the capture intent or the device reports a camera.
        // With no context nothing happens.
        if (context != null && (takePictureIntent.resolveActivity(context.packageManager) != null
                    || isCameraAvailable())
        ) {
            // Create the File where the photo should go
            val photoFile: File? = try {
                Logger.log("KitMainGallery", "createImageFile")
                createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Logger.log("KitMainGallery", ex.toString())
                null
            }
            // Continue only if the File was successfully created
            tempImageFile = photoFile
            // The authority has to match a FileProvider declared for the app, or getUriForFile
            // throws.
            val authority = AppContext.getContext().packageName + ".fileProvider"
            Logger.log("KitMainGallery", authority)
            tempImageFile?.let {
                cameraImageUri = FileProvider.getUriForFile(
                    context,
                    authority,
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                try {
                    // 20001 is the code onActivityResult matches to start cropping the captured
                    // photo.
                    startActivityForResult(takePictureIntent, 20001)
                    // The refresh event is posted only if starting the camera did not throw.
                    AppEventBus.getInstance().post(RefreshEvent(900, "gallery_choose"))
                } catch (e: ActivityNotFoundException) {
                    Logger.log("KitMainGallery", e.toString())
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("TAG", "NGallery onActivityResult")
        // Cancelled or failed results are ignored for both request codes, so onResultCallback runs
        // only after a successful crop.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                val portal = data?.getStringExtra("com.yalantis.ucrop.Portal") ?: "Other"
                EventTracker.logEventWithParams("NGallery_Cut_Complate", hashMapOf("portal" to portal))
                val resultUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data?.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
                } else {
                    data?.getParcelableExtra<Parcelable>("com.yalantis.ucrop.OutputUri") as? Uri
                }
                // An animated result that has an output URI goes through pickAnimPicture.
                // Otherwise, when data exists, the static UCrop output is used.
                val isAnimProcess: Boolean = data?.getBooleanExtra("com.yalantis.ucrop.animProcess", false) ?: false
                if (resultUri != null && isAnimProcess) {
                    // pickAnimPicture uses viewLifecycleOwner, which throws when there is no view,
                    // so the view and a live activity are checked first.
                    if(view != null && isAdded && activity != null && !requireActivity().isFinishing) {
                        pickAnimPicture(resultUri)
                    }
                } else if (data != null) {
                    val output = UCrop.getOutput(data)
                    if (output != null) {
                        val activity = activity
                        if (activity != null) {
                            // Falls back to UCrop's own URI when the copy returns null.
                            val stablePath = copyToStableFile(activity, output) ?: output
                            // A value of 20001 means the crop was started from a camera photo. Any
                            // other value is reported as a gallery source.
                            val sourceKey = if (SessionState.getValue() == 20001) "camera" else "ngallery"
                            val sourceName = if (SessionState.getValue() == 20001) "Camera" else "NGallery"
                            // The crop source is consumed once the result is handled
                            SessionState.setValue(-1)
                            ToolsMakerProcess.create().launchMaker(
                                activity,
                                null,
                                stablePath.toString(),
                                sourceKey,
                                sourceName
                            )
                        }
                    }
                }
                // Runs after either crop branch, including when no output could be read from the
                // data.
                onResultCallback?.invoke()
            } else if (requestCode == 20001) {

                // Uses the URI stored by launchCamera. If buildCropOptions returns null or there
                // is no context, no crop starts, but SessionState is still set to 20001.
                val uCrop = ImagePicker.buildCropOptions(cameraImageUri, outputWidth, outputHeight, true)
                // Passing this fragment routes the crop result back into this onActivityResult
                // under UCrop.REQUEST_CROP.
                uCrop?.let { context?.let { it1 -> it.start(it1, this) } }

                SessionState.setValue(20001)
                EventTracker.logEventWithParams("NGallery_Cut_Open", hashMapOf("portal" to "MakeListCamera"))

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The composition is disposed when the view tree's lifecycle is destroyed, so it follows
        // the fragment's view rather than the fragment itself.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AppScaffold {
                    renderKitMainCenterGalleryPage(this@KitMainCenterGalleryFragment, onImageClick = { item ->
                        selectedItem = item
                    })
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger.log(
            "KitMainGallery",
            "onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults"
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. On approval, the whole capture flow is run again
        // from launchCamera.
        if (requestCode == 20001) {// If request is cancelled, the result arrays are empty.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                launchCamera()
            } else {
                Logger.log("KitMainGallery", "user not allow use camera")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
    }

    /**
     * Reads the whole cropped stream on the IO dispatcher and writes it to filesDir/ngallery as a
     * random id plus .webp, creating the folder if needed. A missing stream or any exception gives
     * null, and the coroutine then ends without launching the maker.
     */
    private fun pickAnimPicture(d: Uri) {
        viewLifecycleOwner.lifecycleScope.launch {
            val inputPathUri = withContext(Dispatchers.IO) {
                try {
                    val input = AppContext.getContext().contentResolver.openInputStream(d)
                        ?: return@withContext null
                    input.use {
                        val bytes = input.readBytes()
                        val path = File("${AppContext.getContext().filesDir}/ngallery/")
                        if (!path.exists()) {
                            path.mkdirs()
                        }
                        val file = File(path, "${UuidUtils.randomId()}.webp")
                        file.writeBytes(bytes)
                        Uri.fromFile(file)
                    }
                } catch (e: Throwable) {
                    null
                }
            } ?: return@launch

            // Execution is back on the main dispatcher here. If the fragment lost its activity
            // while copying, the saved file is not passed on.
            val activity = activity ?: return@launch
            ToolsMakerProcess.create()
                .launchMaker(
                    activity,
                    null,
                    inputPathUri.toString(),
                    "ngallery",
                    "NGallery"
                )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = KitMainCenterGalleryFragment()
    }
}
