/*
 * Runs a bottom sheet where the current user edits name, website, bio, avatar and background
 * image. Server values come through the view model's user info flow and fill the fields, and the
 * first non-empty value of each text field is kept as the original that later edits are compared
 * against. Avatar and background images come from a child picker dialog, whose result goes to
 * whichever pick callback the last tap installed. Saving first uploads any picked files and waits
 * until both uploads have ended. It then writes the changed fields into the current user and syncs
 * them to the server before closing.
 */
package app.profile.edit

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentEditUserInfoBinding
import app.dialog2.ProgressDialog
import app.sticker.api.UserApi
import app.sticker.mine.MineV3ViewModel
import app.sync.SyncStateListener
import app.user.UserProfileApi
import app.util.ImageLoader
import app.util.InputMethodUtils
import app.util.StringUtils
import app.util2.Logger
import analytics2.EventTracker
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import kotlinx.coroutines.launch
import java.io.File

class EditUserInfoDialogFragment : ExpandedBottomSheetFragment() {
    private var binding: FragmentEditUserInfoBinding? = null
    private val viewModel: MineV3ViewModel by viewModels()

    // File paths
    private var avatarPath: String? = null
    private var bgPath: String? = null

    // Notified when the dialog is dismissed
    private var resultListener: SyncStateListener? = null
    /**
     * Holds a single slot shared by the avatar and background taps. Each tap replaces it before
     * opening the picker, so a picker result always lands on the image that was tapped last.
     */
    private var pickCallback: ((movieUri: String?, filePath: String?) -> Unit)? = null

    // 记录原始数据
    private var originalName: String? = null
    private var originalWebsite: String? = null
    private var originalBio: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEditUserInfoBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the soft keyboard from the name and website fields, since the sheet may close
        // while one of them still has focus.
        InputMethodUtils.hideKeyboard(context, listOf(binding?.nameInput, binding?.websiteInput))
        // Runs on every dismissal, including back, save without changes and a finished sync, so
        // the listener cannot tell whether anything was saved.
        if (resultListener != null) {
            resultListener?.onSyncStateChanged("UPDATE_USER_INFO")
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the sheet resumes, which re-emits the flow; fields the user has
        // edited keep their text.
        viewModel.fetchUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics2.EventTracker.logEventWithParams("Profile_Edit_Show")

        // Initialize views
        initViews()

        // Observe user info changes
        observeUserInfo()
    }

    private fun initViews() {
        // Setup title bar
        binding?.commonTitle?.setTitleText(resources.getString(R.string.tips_profile))
        binding?.commonTitle?.getBackView()?.setOnClickListener { dismiss() }
        // Saving may close the sheet at once when nothing changed, or start uploads that end the
        // save later.
        binding?.commonTitle?.getRightView()?.setOnClickListener {
            saveChanges()
            analytics2.EventTracker.logEventWithParams("Profile_Save_Action_Click")
        }
        binding?.commonTitle?.setRightText(resources.getString(R.string.save))
        binding?.commonTitle?.getRightView()?.setTextColor(resources.getColor(R.color.colorAccent))

        // Setup fragment result listener
        childFragmentManager.setFragmentResultListener(
            "RESULT_KEY",
            viewLifecycleOwner
        ) { requestKey, result ->
            val movieUri = result.getString("RESULT_KEY")
            // The picker result bundle carries a displayable URI under the request key and a local
            // file path under the file key. Either may be null, and the current pick callback
            // receives both.
            val filePath = result.getString("RESULT_FILE_KEY")
            pickCallback?.invoke(movieUri, filePath)
        }

        // Setup click listeners
        binding?.avatar?.setOnClickListener {
            // Stores the path even when it is null, which cancels an earlier pick. The preview
            // only changes when a URI came back. The image tag is left untouched, so later flow
            // emissions with the same server URL do not replace the picked preview.
            pickCallback = { movieUri, filePath ->
                avatarPath = filePath
                if (!StringUtils.isEmpty(movieUri)) {
                    ImageLoader.loadUrlWithTransform(binding?.avatar, movieUri)
                }
            }
            AvatarPickerDialog().show(
                childFragmentManager,
                "MineAvatarWayDialogFragment"
            )
            analytics2.EventTracker.logEventWithParams("Profile_Avatar_Action_Click")
        }
        binding?.bg?.setOnClickListener {
            pickCallback = { movieUri, filePath ->
                bgPath = filePath
                if (!StringUtils.isEmpty(movieUri)) {
                    val uri = Uri.parse(movieUri)
                    ImageLoader.loadUrlIntoFresco(binding?.bg, movieUri)
                }
            }
            val pickerDialog = AvatarPickerDialog()
            // Background images use a wide 512 by 170 crop, while the avatar picker keeps its
            // default crop size.
            pickerDialog.setCropSize(512, 170)
            pickerDialog.show(childFragmentManager, "MineAvatarWayDialogFragment")
            analytics2.EventTracker.logEventWithParams("Profile_Bg_Action_Click")
        }

        // Setup text change listeners with character count
        binding?.nameInput?.filters = arrayOf(InputFilter.LengthFilter(20))
        binding?.nameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length filter already caps the name at 20 characters, so this guard only
                // covers text longer than the cap. Otherwise the counter shows the length, for
                // example "7/20".
                if ((s?.length ?: 0) > 20) return
                binding?.nameTipsUserHint?.text = s?.length.toString() + "/20"
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // The website and bio fields use the same counter scheme with a 100 character cap.
        binding?.websiteInput?.filters = arrayOf(InputFilter.LengthFilter(100))
        binding?.websiteInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 100) return
                binding?.websiteTipsUserHint?.text = s?.length.toString() + "/100"
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding?.bioInput?.filters = arrayOf(InputFilter.LengthFilter(100))
        binding?.bioInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 100) return
                binding?.bioTipsUserHint?.text = s?.length.toString() + "/100"
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Setup focus change listeners
        binding?.bioInput?.setOnFocusChangeListener { v, hasFocus ->
            binding?.bioBgInput?.background = ResourcesCompat.getDrawable(
                resources,
                if (hasFocus) R.drawable.bg_edit_user else R.drawable.bg_edit_user_no_focus,
                requireContext().theme
            )
        }
        // Each field swaps its frame's background between the focused and unfocused drawables as
        // focus moves.
        binding?.nameInput?.setOnFocusChangeListener { v, hasFocus ->
            binding?.nameBgInput?.background = ResourcesCompat.getDrawable(
                resources,
                if (hasFocus) R.drawable.bg_edit_user else R.drawable.bg_edit_user_no_focus,
                requireContext().theme
            )
        }
        binding?.websiteInput?.setOnFocusChangeListener { v, hasFocus ->
            binding?.websiteBgInput?.background = ResourcesCompat.getDrawable(
                resources,
                if (hasFocus) R.drawable.bg_edit_user else R.drawable.bg_edit_user_no_focus,
                requireContext().theme
            )
        }
    }

    private fun observeUserInfo() {
        lifecycleScope.launch {
            // Every emission, including the one triggered by each onResume refetch, pushes all
            // five values through the apply functions. Those functions decide whether to touch
            // each view.
            viewModel.userInfoFlow.collect { state ->
                applyAvatarUrl(state.user.photoUrl)
                applyBackgroundUrl(state.user.pgcBackground)
                applyName(state.user.name)
                applyWebsite(state.user.website)
                applyBio(state.user.bio)
            }
        }
    }

    private fun applyAvatarUrl(avatarUrl: String?) {
        avatarUrl?.let {
            Logger.info(
                "EditUserInfo",
                "is user login $it"
            )
            //Set avatar
            if ((binding?.avatar?.tag ?: "") != avatarUrl) {
                // The tag remembers the last server URL loaded into this view. Repeated emissions
                // with the same URL then skip the reload, and only a new URL replaces the image.
                binding?.avatar?.tag = avatarUrl
                ImageLoader.loadUrlWithTransform(binding?.avatar, it)
            }
        }
    }

    private fun applyBackgroundUrl(backgroundUrl: String?) {
        backgroundUrl?.let {
            Logger.info(
                "EditUserInfo",
                "is user login $it"
            )
            // Uses the same tag check as the avatar, keyed on the background URL.
            if ((binding?.bg?.tag ?: "") != backgroundUrl) {
                binding?.bg?.tag = backgroundUrl
                ImageLoader.loadUrlIntoFresco(binding?.bg, it)
            }
        }
    }

    private fun applyBio(bio: String?) {
        bio?.let {
            // Skips the update once the user's text differs from the cached original, so typed
            // edits survive refetches. Otherwise it records the original and fills the field,
            // which also runs the counter watcher.
            if (isBioChanged()) return@let
            cacheBio(it)
            binding?.bioInput?.setText(it, TextView.BufferType.EDITABLE)
        }
    }

    private fun applyName(name: String?) {
        name?.let {
            if (isNameChanged()) return@let
            cacheName(it)
            binding?.nameInput?.setText(it, TextView.BufferType.EDITABLE)
        }
    }

    private fun applyWebsite(website: String?) {
        website?.let {
            if (isWebsiteChanged()) return@let
            cacheWebsite(it)
            binding?.websiteInput?.setText(it, TextView.BufferType.EDITABLE)
        }
    }

    private fun cacheName(originName: String?) {
        // Keeps the first non-empty value. For example, if the first emission has "" and a later
        // one has "Amy", the original becomes "Amy"; once set, it never changes for the life of
        // the sheet.
        if (originalName.isNullOrEmpty()) {
            originalName = originName
        }
    }

    private fun cacheWebsite(website: String?) {
        if (originalWebsite.isNullOrEmpty()) {
            originalWebsite = website
        }
    }

    private fun cacheBio(bio: String?) {
        if (originalBio.isNullOrEmpty()) {
            originalBio = bio
        }
    }

    private fun saveChanges() {
        // Closing without any network call is the only path that skips the progress dialog.
        if (!hasChanges()) {
            dismiss()
            return
        }

        // Show progress dialog
        ProgressDialog.showWithMessage(
            context, resources.getString(
                R.string.tips_saving
            ), false
        )

        // Check if we need to upload files
        val needUploadAvatar = hasAvatarFile() && !TextUtils.isEmpty(avatarPath) && File(avatarPath!!).exists()
        // A file is uploaded only if its path is set and the file still exists on disk. A path
        // that was picked but has since vanished still counts for hasChanges, but nothing is
        // uploaded for it.
        val needUploadBg = hasBackgroundFile() && !TextUtils.isEmpty(bgPath) && File(bgPath!!).exists()

        // Both URL slots start as "", which finishIfUploaded treats as success with nothing to
        // apply.
        val uploadInfo = UploadInfo(
            needUploadAvatar = needUploadAvatar,
            isUploadedAvatar = false,
            avatar = "",
            needUploadBg = needUploadBg,
            isUploadedBg = false,
            bg = ""
        )

        // Upload avatar if needed
        if (uploadInfo.needUploadAvatar) {
            UserProfileApi.uploadAvatar(
                File(avatarPath!!),
                object : HttpCallback<Result> {
                    // A null URL makes finishIfUploaded drop the whole save, including text edits.
                    // It closes only the progress dialog.
                    override fun onFailure(error: Result?) {
                        // A failed upload ends the save with the sheet left open, so the picked
                        // image can be saved again.
                        uploadInfo.isUploadedAvatar = true
                        uploadInfo.avatar = null
                        finishIfUploaded(uploadInfo)
                    }

                    override fun onSuccess(result: Result?) {
                        uploadInfo.isUploadedAvatar = true
                        // A reply that arrives but is not marked successful gives "", so this
                        // image is skipped while the other changes are still saved.
                        uploadInfo.avatar = if (result?.isSuccess == true) result.content ?: "" else ""
                        finishIfUploaded(uploadInfo)
                    }
                })
        } else {
            // Skipped uploads are marked done up front, so the final check only waits for uploads
            // that were actually started.
            uploadInfo.isUploadedAvatar = true
        }

        // Upload background if needed
        if (uploadInfo.needUploadBg) {
            UserProfileApi.uploadBackground(
                File(bgPath!!),
                object : HttpCallback<Result> {
                    override fun onFailure(error: Result?) {
                        uploadInfo.isUploadedBg = true
                        uploadInfo.bg = null
                        finishIfUploaded(uploadInfo)
                    }

                    override fun onSuccess(result: Result?) {
                        uploadInfo.isUploadedBg = true
                        uploadInfo.bg = if (result?.isSuccess == true) result.content ?: "" else ""
                        finishIfUploaded(uploadInfo)
                    }
                })
        } else {
            uploadInfo.isUploadedBg = true
        }

        // Try to finish if no files to upload
        finishIfUploaded(uploadInfo)
    }

    /**
     * Locks on the fragment instance, so the two upload callbacks check and act on the shared
     * UploadInfo one at a time.
     */
    @Synchronized
    private fun finishIfUploaded(info: UploadInfo) {
        if (info.isUploadedBg && info.isUploadedAvatar) {
            // Proceeds only after both requests have ended. A null in either slot means that
            // upload failed, and the save stops here.
            if (info.avatar == null || info.bg == null) {
                ProgressDialog.dismissCurrent(context)
                return
            }
            saveUserInfo(info.avatar, info.bg)
        }
    }

    private fun saveUserInfo(avatar: String?, bg: String?) {
        var sendToServer = false
        if (isNameChanged()) {
            // isNameChanged is false for an empty field, so clearing the name never writes it to
            // the user.
            UserCenter.getInstance().currentUser.name = binding?.nameInput?.text?.toString()
            sendToServer = true
        }
        if (isWebsiteChanged()) {
            sendToServer = true
        }
        // The website is copied into the current user on every save that reaches this point. Only
        // a real change sets the send flag, though.
        UserCenter.getInstance().currentUser.website = binding?.websiteInput?.text?.toString()
        // Empty URLs, from skipped or unsuccessful uploads, leave the stored photo unchanged. The
        // background check below works the same way.
        if (!avatar.isNullOrEmpty()) {
            UserCenter.getInstance().currentUser.photoUrl = avatar
            sendToServer = true
        }
        if (!bg.isNullOrEmpty()) {
            UserCenter.getInstance().currentUser.pgcBackground = bg
            sendToServer = true
        }
        // Unlike the name, an emptied bio counts as a change when the original was non-empty. For
        // example, original "hi" and empty field gives bio "".
        if (isBioChanged()) {
            UserCenter.getInstance().currentUser.bio = binding?.bioInput?.text?.toString()
            sendToServer = true
        }

        // Reached when the only changes were uploads that came back empty. The sheet then closes
        // without syncing.
        if (!sendToServer) {
            dismissLoadingAndClose()
            return
        }
        Logger.info(
            "Info",
            "Info:" + UserCenter.getInstance().currentUser + ":" + binding?.websiteInput?.text
        )
        UserCenter.getInstance().markLocalInfoUse()

        // Both outcomes close the progress dialog and the sheet. On failure the local edits stay
        // in the current user, but the server reply is not merged.
        UserApi.syncUserInfo(true, object : HttpCallback<Result> {
            override fun onFailure(error: Result?) {
                Logger.error("EditUserInfo", error?.error)
                ProgressDialog.dismissCurrent(context)
                dismissLoadingAndClose()
            }

            override fun onSuccess(result: Result?) {
                Logger.info(
                    "EditUserInfo",
                    "updateUserInfo =  ${result?.content}"
                )
                // Merges the server's reply into the stored user before the sheet closes and the
                // result listener fires.
                UserProfileApi.mergeUser(result, true)
                EventTracker.logEventWithParams("Settings_UserInfo_Changed")
                ProgressDialog.dismissCurrent(context)
                dismissLoadingAndClose()
            }
        })
    }

    private fun dismissLoadingAndClose() {
        ProgressDialog.dismissCurrent(context)
        dismiss()
    }

    private fun hasChanges(): Boolean {
        // A picked file counts as a change even when its preview failed to load.
        return isNameChanged() || hasAvatarFile() || isWebsiteChanged() ||
               hasBackgroundFile() || isBioChanged()
    }

    private fun isNameChanged(): Boolean {
        val currentName = binding?.nameInput?.text?.toString()
        // An empty field never counts as changed. Any other text that differs from the original
        // does, including when the original is still null.
        return !currentName.isNullOrEmpty() && currentName != originalName
    }

    private fun isWebsiteChanged(): Boolean {
        val currentWebsite = binding?.websiteInput?.text?.toString() ?: ""
        // Treats null and "" as equal. TextUtils.equals("", null) is false, so without this guard
        // an untouched empty website would always count as changed.
        return if (TextUtils.isEmpty(currentWebsite) && TextUtils.isEmpty(originalWebsite)) {
            false
        } else !TextUtils.equals(currentWebsite, originalWebsite)
    }

    private fun hasAvatarFile(): Boolean {
        return !avatarPath.isNullOrEmpty()
    }

    private fun hasBackgroundFile(): Boolean {
        return !bgPath.isNullOrEmpty()
    }

    private fun isBioChanged(): Boolean {
        val currentBio = binding?.bioInput?.text?.toString() ?: ""
        // Uses the same null-and-empty rule as the website, so an empty bio with no original is
        // not a change.
        return if (TextUtils.isEmpty(currentBio) && TextUtils.isEmpty(originalBio)) {
            false
        } else !TextUtils.equals(currentBio, originalBio)
    }

    /**
     * Must be called before the sheet closes to be notified, since onDismiss reads the listener
     * only at that moment.
     */
    fun setResultListener(listener: SyncStateListener?) {
        resultListener = listener
    }

    /**
     * Tracks both uploads for one save: the need flags are fixed at start, the uploaded flags flip
     * when each request ends, and avatar and bg hold the returned URLs or empty strings, or null
     * when that upload failed.
     */
    data class UploadInfo(
        val needUploadAvatar: Boolean,
        var isUploadedAvatar: Boolean,
        var avatar: String?,
        val needUploadBg: Boolean,
        var isUploadedBg: Boolean,
        var bg: String?
    )
}
