/*
 * Shows a paged, three-column grid of images where the user picks a gallery image or takes a
 * camera photo, crops it with UCrop, and passes the result to a ToolsMakerProcess. Paging data
 * flows from MediaFileViewModel into GalleryPagingAdapter. A tap starts a crop, and
 * onActivityResult routes the crop, camera and local-sticker results by request code. A camera
 * capture sets SessionState to 20001 before its crop returns. The crop result reads that marker
 * through generateClassification and resolveLogPortal, then resets it to -1, so those two calls
 * must come first. The binding exists only between onCreateView and onDestroyView, and each view
 * helper returns early while it is null.
 */
package app.gallery2

import android.Manifest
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
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics2.EventParams
import analytics2.EventTracker
import app.base.BaseFragment
import app.binding.MakeSheetBinding
import app.content.DeepLinkHandler
import app.AppContext
import event.EventBus
import event.RefreshEvent
import app.media.MediaUriChecker
import app.state2.SessionState
import app.util.ImagePicker
import app.util.StringUtils
import app.util.UuidUtils
import app.util2.Logger
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.gallery.mixinMediaObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.PermissionChecker
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Callers set sourceType, clickSource and the callbacks before the view is created; sourceType
 * reaches the view model only once, in initData.
 */
@StabilityInferred(parameters = 0)
class GalleryEditorFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared so the fragment holds no
     * views after they are destroyed.
     */
    private var binding: MakeSheetBinding? = null
    private val viewModel: MediaFileViewModel by viewModels()

    /**
     * Receives the final image path in launchMaker. Its flag 1 turns both the cut-open tag and the
     * log portal into MakePack, and its extras carry meme_tag.
     */
    var makerProcess : ToolsMakerProcess  = ToolsMakerProcess.create()
    /**
     * Set to the tapped item's path. Later code only checks whether it is empty; when it is not,
     * the meme_tag argument (not this value) is copied into the maker extras.
     */
    private var memeTag : String? = null
    /**
     * When true, the next onResume does nothing except clear the flag.
     */
    private var skipNextResume = false
    private var cameraFile: File? = null
    /**
     * FileProvider URI that the camera writes to; it is read again when the capture returns, to
     * start the crop.
     */
    private var cameraOutputUri: Uri? = null
    /**
     * Target size passed to the crop options for camera photos.
     */
    private var outputWidth = 512
    private var outputHeight = 512

    /**
     * Told the result of request 100101: true with the returned path when it is non-empty,
     * otherwise false with null.
     */
    private var localStickerCallback2: ((Boolean, String?) -> Unit)? = null

    companion object {
        /**
         * Both request codes are 20001. They don't clash because one is matched in
         * onActivityResult and the other in onRequestPermissionsResult.
         */
        private const val REQ_TAKE_PICTRUE = 20001
        private const val REQ_CAMERA_CODE = 20001
    }

    /**
     * Checks run in order, so portal Activity wins over the camera marker. For example, portal
     * Activity with SessionState 20001 gives activity, portal push_x with 20001 gives camera, and
     * anything else gives ngallery.
     */
    private fun generateClassification(): String {
        var x = when {
            StringUtils.isSameText(portal, "Activity") -> "activity"
            SessionState.getValue() == 20001 -> "camera"
            else -> "ngallery"
        }


        Logger.log("TAG", "generateClassification = $x")
        return x
    }

    /**
     * The first match wins. For example, portal push_x after a camera shot logs push_x here,
     * because the prefix check comes before the camera marker, while generateClassification
     * returns camera for the same case.
     */
    private fun resolveLogPortal(): String = when {
        StringUtils.isSameText(
            "Activity",
            portal
        ) -> "Activity"

        makerProcess.hasFlag(1) -> "MakePack"

        TextUtils.equals(portal, "AdsFB") || TextUtils.equals(
            portal,
            "AdsGG"
        ) -> portal

        else -> when {
            !TextUtils.isEmpty(portal) && portal.startsWith("push_") -> portal
            !TextUtils.isEmpty(portal) && portal.startsWith("link_") -> portal
            SessionState.getValue() == 20001 -> "Camera"
            else -> "NGallery"
        }
    }

    /**
     * Held by the fragment rather than the binding, so it outlives a destroyed and recreated view.
     */
    private val adapter by lazy { GalleryPagingAdapter(this) }
    /**
     * Read from the arguments once, on first access; a missing argument becomes empty and matches
     * none of the named portals.
     */
    private val portal: String by lazy {
        arguments?.getString("portal") ?: ""
    }

    /**
     * Gets the context, activity and fragment manager through lambdas, so none of them is required
     * at construction, before the fragment is attached.
     */
    private val permissionChecker = PermissionRequester(
        { requireContext() },
        { requireActivity() },
        { childFragmentManager },
        this
    )

    // 回调定义
    var cutCompleteCallback: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null
    /**
     * Invoked after a successful camera capture, once the crop has been started, or when no crop
     * options could be built.
     */
    var cameraResultCallback: (() -> Unit)? = null
    /**
     * Copied into viewModel.currentPage by initData and also picks the cut-open tag: 0 logs
     * Stickers, 1 logs Photos, and any other value logs MakePack or NGallery.
     */
    public var sourceType : Int = 0

    /**
     * When non-null, each item tap also sends NGallery_Dlg_Item_Click.
     */
    public var clickSource: String? = null

    init {
        Logger.log("TAG", "GalleryEditorFragment has been created code = ${hashCode()}")
    }


    /**
     * Must run after the view exists, since collection is tied to viewLifecycleOwner and stops
     * with the view. collectLatest cancels a submit still in progress when a newer paging list
     * arrives.
     */
    private fun initData() {
        viewModel.currentPage = sourceType
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingData.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    private fun initView() {
        val binding = binding ?: return

        // Setting even a null listener makes the container clickable, so taps on it are consumed
        // without action.
        binding.container.setOnClickListener(null)
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = adapter
        // With the animator removed, paging refreshes update items without change animations.
        binding.recyclerView.itemAnimator = null

        // 单击图片的回调
        adapter.setItemClickListener { item ->
            if (this.clickSource != null){
                EventTracker.sendEvent("NGallery_Dlg_Item_Click", EventParams.forPortal("Gallery"))
            }

            Logger.log("NGallery", "onTapItem uri = ${item.uri}")
            val activity = activity ?: return@setItemClickListener
            val uri = item.uri
            val name = item.name

            // No-crop images still go to the crop screen, but with false as the second argument.
            // If buildCropForCache returns null, nothing starts, yet the tap is still logged
            // below.
            val skipCrop = MediaUriChecker.isNoCropType(context, uri) || MediaUriChecker.isNoCropContent(context, uri)
            val crop = ImagePicker.buildCropForCache(uri, !skipCrop)
            memeTag = item.path
            crop?.start(activity, this)

            val tag = when (sourceType) {
                0 -> "Stickers"
                1 -> "Photos"
                else -> if (makerProcess.hasFlag(1)) "MakePack" else "NGallery"
            }
            EventTracker.logEventWithParams("NGallery_Cut_Open", mapOf("portal" to tag))
        }

        // 点击授权
        binding.allowBtn.setOnClickListener {
            EventTracker.logEvent("NGallery_Permission_Allow_Click")
            // False selects request type 2 in requestPermission. The grid is shown only after the
            // grant is confirmed.
            requestPermission(smartHasPermission = false) {
                if (it) {
                    EventTracker.sendEvent("NGallery_Permission_Succ", EventParams.forPortal("NGallery"))
                    updateEmptyState()
                }
            }
        }

        updateEmptyState()
    }

    /**
     * Shows the empty view with the allow button while media permission is missing, and the grid
     * otherwise; INVISIBLE keeps both views' layout space.
     */
    private fun updateEmptyState() {
        val binding = binding ?: return
        if (PermissionRequester.hasPermissions(requireContext())) {
            binding.emptyView.visibility = View.INVISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns at once, without calling callback, when permission is already held. Otherwise the
     * result is delivered only while the view exists and the fragment is added, and a grant
     * refreshes the adapter before callback runs.
     */
    private fun requestPermission(
        smartHasPermission: Boolean,
        callback: (Boolean) -> Unit
    ) {
        if (PermissionRequester.hasPermissions(requireContext())) return

        val type = if (smartHasPermission) 0 else 2
        // The lambda's own smartHasPermission is the grant result and shadows the argument of the
        // same name.
        permissionChecker.requestPermissionWithCallback(
            type
        ) { smartHasPermission ->

            //加入生命周期判断，避免使用getRequireActivity、getRequireContext时报错
            if (null != view && isAdded()) {
                if (smartHasPermission) {
                    refreshAdapter()
                }

                callback.invoke(smartHasPermission)
            }
        }
    }

    /**
     * Copies the file behind a file-scheme URI into filesDir/ngallery under the same name,
     * overwriting any existing copy; Kotlin's copyTo creates the folder. Any failure, including a
     * URI with no path, returns null, and the caller then falls back to the original URI.
     */
    private fun copyToStableFile(context: Context, picuri: Uri): Uri? {
        return try {
            val input = File(picuri.path!!)
            val targetFile =
                File(context.filesDir, "ngallery/" + input.name)

            input.copyTo(
                targetFile,
                true
            )
            val stableFilePath = Uri.fromFile(targetFile)
            Logger.log(
                "TAG",
                "stableFilePath = $stableFilePath exist = ${targetFile.exists()}"
            )

            stableFilePath
        }catch (e : Throwable){
            null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("TAG", "NGallery onActivityResult")
        // Every OK crop result ends in this branch and fires cutCompleteCallback, whether or not
        // the maker was launched.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val cutPortal = data?.getStringExtra("com.yalantis.ucrop.Portal") ?: "Other"
            EventTracker.logEventWithParams("NGallery_Cut_Complate", mapOf("portal" to cutPortal))
            // Uses the typed getParcelableExtra on Android 13 and later, and the untyped form with
            // a cast before that.
            val resultUri: Uri? =
                if (data == null) null else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI, Uri::class.java)
                else data.getParcelableExtra<Parcelable>(UCrop.EXTRA_OUTPUT_URI) as? Uri
            val animProcess = data?.getBooleanExtra("com.yalantis.ucrop.animProcess", false)?:false
            // The animated path needs both a URI and the flag; otherwise the static path below
            // reads the output again through UCrop.getOutput.
            if (resultUri != null && animProcess==true) {
                // Starts only while the view exists, the fragment is added and its activity is not
                // finishing; otherwise the result is dropped.
                if (view != null && isAdded() && getActivity() != null && !requireActivity().isFinishing) {
                    pickAnimPictureProcess(resultUri)
                }
            } else if (data != null) {
                val uri = UCrop.getOutput(data)
                if (uri != null) {
                    val context = activity
                    if (context != null) {
                        // Copy the temp file right away so it is not lost
                        val stableFilePath =
                            copyToStableFile(context, uri) ?: uri
                        // Classification and portal must be computed before SessionState is
                        // reset, since both read the camera marker 20001.
                        val classification = generateClassification()

                        val logPortal = resolveLogPortal()
                            SessionState.setValue(-1)
                        val process = makerProcess
                        if (!TextUtils.isEmpty(memeTag)) {
                            process.extras.putString("meme_tag", arguments?.getString("meme_tag"))
                        }
                        process.launchMaker(
                            context,
                            this,
                            stableFilePath.toString(),
                            classification,
                            logPortal
                        )
                    }
                }
            }

            // 触发裁剪完成回调
            cutCompleteCallback?.invoke()
            return
        }

        // A photo from the camera goes straight into the crop screen at outputWidth by
        // outputHeight, and that crop returns through the REQUEST_CROP branch above.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_TAKE_PICTRUE) {
            val options = ImagePicker.buildCropOptions(
                cameraOutputUri,
                outputWidth,
                outputHeight,
                true
            )
            val context = context
            if (context != null && options != null) {
                options.start(context, this)
            }
            // Marks the session as camera so the coming crop result is classified camera. The
            // marker is set even when no crop could be started.
            SessionState.setValue(20001)
            // 触发相机拍摄结果处理完成回调
            cameraResultCallback?.invoke()
            return
        }
        if (requestCode == 100101) {
            if (resultCode == Activity.RESULT_OK) {
                val webpPath = data?.getStringExtra("LOCAL_STICKER")
                if (!TextUtils.isEmpty(webpPath)) {
                    localStickerCallback2?.invoke(true, webpPath)
                } else {
                    localStickerCallback2?.invoke(false, null)
                }
            } else {
                localStickerCallback2?.invoke(false, null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MakeSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.log(
            "GalleryEditorList",
            "onRequestPermissionsResult " + "requestCode = " + requestCode + " permissions = " + permissions + " grantResults = " + grantResults
        )

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is checked, since openCamera requests a single permission; a
        // grant goes straight to launchCamera.
        if (requestCode == REQ_CAMERA_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                Logger.log("GalleryEditorList", "user not allow use camera")
            }
        }
    }

    /**
     * With permission held, this refreshes only when the grid is empty, so coming back from crop
     * or camera keeps the loaded pages.
     */
    override fun onResume() {
        super.onResume()
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        if (PermissionRequester.hasPermissions(requireContext())) {
            if (adapter.itemCount > 0) {
                return
            }
            adapter.refresh()
        }
    }

    /**
     * Order: set up views and listeners, start collecting pages, watch the image store, then ask
     * for permission if it is missing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()

        // Refreshes on any change to the external image store, but only while the fragment is
        // added.
        mixinMediaObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        ) {
            if (isAdded) {
                adapter.refresh()
            }
        }

        requestPermission(smartHasPermission = false) {
            if (it) {
                EventTracker.logEventWithParams("NGallery_Permission_Succ", mapOf("portal" to "NGallery"))
                updateEmptyState()
            }
        }
    }

    /**
     * False when the fragment has no activity or the camera service lists no camera IDs.
     */
    private fun hasCameraDevice(): Boolean {
        val cameraManager = activity?.let { it.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
        val cameraIds = cameraManager?.cameraIdList
        return !cameraIds.isNullOrEmpty()
    }

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        )
    }

    // Asks for the camera permission first when it is still missing
    fun openCamera() {
        val context = context ?: return
        // Asks only when PermissionChecker.hasPermission reports true for CAMERA and the runtime
        // check shows it is not granted; the answer arrives in onRequestPermissionsResult.
        if (PermissionChecker.hasPermission(Manifest.permission.CAMERA)
            && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQ_CAMERA_CODE)
        } else {
            launchCamera()
        }
    }

    /**
     * Proceeds when some activity handles the capture intent or the device lists a camera. If the
     * temp file can't be created, photoFile is null and nothing is launched.
     */
    fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = context ?: return
        if (takePictureIntent.resolveActivity(context.packageManager) != null || hasCameraDevice()) {
            var photoFile = try {
                Logger.log("GalleryEditorList", "createImageFile")
                createImageFile()
            } catch (ex: IOException) {
                Logger.log("GalleryEditorList", ex.toString())
                null
            }

            cameraFile = photoFile

            // Must match a FileProvider authority declared for the app, or getUriForFile throws.
            val authority = "${AppContext.get().packageName}.fileProvider"
            Logger.log("GalleryEditorList", authority)
            photoFile?.also {
                val photoUri = FileProvider.getUriForFile(
                    context,
                    authority,
                    it
                )
                cameraOutputUri = photoUri
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

                try {
                    // If no activity is found, the method returns before the refresh event, so the
                    // event is posted only after a capture has started.
                    startActivityForResult(takePictureIntent, REQ_TAKE_PICTRUE)
                } catch (e: ActivityNotFoundException) {
                    Logger.log("GalleryEditorList", e.toString())
                    return
                }

                EventBus.getDefault().post(
                    RefreshEvent(
                        900,
                        "gallery_choose"
                    )
                )
            }
        }
    }

    /**
     * Copies the cropped animation into a new random-named .webp under filesDir/ngallery on the IO
     * dispatcher, then launches the maker back on the main thread. It runs in a fresh MainScope,
     * so it is not cancelled with the fragment.
     */
    private fun pickAnimPictureProcess(resultUri: Uri) {
        MainScope().launch {

            val path = withContext(Dispatchers.IO) {
                // Any error or a null stream yields null, and the launch then stops with nothing
                // started.
                runCatching {
                    AppContext.get().contentResolver.openInputStream(resultUri)?.use { inputStream ->
                        val savePath = File(AppContext.get().filesDir.toString() + "/ngallery/")
                        if (!savePath.exists()) {
                            savePath.mkdirs()
                        }
                        val targetFile = File(savePath, UuidUtils.randomId() + ".webp")
                        targetFile.writeBytes(inputStream.readBytes())
                        Uri.fromFile(targetFile)
                    }
                }.getOrNull()
            }

            if (path == null) return@launch
            // Launches only when DeepLinkHandler reports a current page, which then serves as the
            // maker's context instead of this fragment's activity.
            val currentPage  = DeepLinkHandler.getCurrentPage()

            if (currentPage  != null) {
                // Same order as the static crop path: classify and resolve the portal while the
                // camera marker is still set, then clear it.
                val classification = generateClassification()
                val logPortal = resolveLogPortal()
                    SessionState.setValue(-1)
                val process = makerProcess
                if (!TextUtils.isEmpty(memeTag)) {
                    process.extras.putString("meme_tag", arguments?.getString("meme_tag"))
                }
                process.launchMaker(
                    currentPage,
                    this@GalleryEditorFragment,
                    path.toString(),
                    classification,
                    logPortal
                )
            }

        }
    }

    /**
     * Reloads the grid from the paging source; also called after a permission grant in
     * requestPermission.
     */
    fun refreshAdapter() {
        adapter.refresh();
    }

}
