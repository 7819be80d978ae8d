/*
 * Shows the settings screen. It inflates the layout, connects the rows to one shared click
 * listener, and keeps the user header in step with the login state emitted by
 * settingsViewModel.userInfoFlow. Each emission records isLoggedIn, swaps the logged-in and
 * logged-out view groups, and schedules a badge check; taps on the user row then read isLoggedIn
 * to choose between the edit dialog and the login dialog. Login and edit results come back through
 * loginListener, which asks for user info again and so feeds the same flow. Sign-out and account
 * erase both end in signOut.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import analytics2.EventTracker
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.content.EmptyActionListener
import app.content.PageActivity
import com.google.firebase.auth.FirebaseAuth
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import com.bratelio.sticker.pack.StickerContentProvider
import app.config.ConfigLoader
import app.consent.ConsentManager
import app.binding.SettingsBinding
import ui.progress.UserEraseDialog
import event.EventBus
import event.RefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sync.SyncStateListener
import app.dialog2.LoadingDialog
import app.localdb.LocalStickerStore
import app.localdb.MineDataSource
import app.util2.Logger
import app.sticker.mine.MineV3ViewModel
import app.notify.UserMessageStorage
import prefs.Preferences
import app.profile.edit.EditUserInfoDialogFragment
import app.dialog.RateDialogFragment
import settings.MineSettingModel
import sticker.helper.WhatsAppHelper
import sticker.cloud.StickerSettings
import app.extensions.PageOpenLogger
import app.util.CacheController
import app.util.DebugUtils
import app.util.ImageLoader
import app.util.ToastUtils
import app.util.UriUtils

class SettingsActivity : PageActivity() {

    /**
     * Stays null until onCreate inflates the layout; every access goes through ?. so any call
     * before that touches no view.
     */
    private var binding: SettingsBinding? = null
    /**
     * This model supplies the cache size and clears the cache and local data, while
     * settingsViewModel supplies the user info flow.
     */
    private val userInfoViewModel: MineSettingModel by viewModels()
    private val settingsViewModel: MineV3ViewModel by viewModels()
    private val communityGuidelinesUrl =
        "https://blog.app.example/general/2020/06/10/Community-Guidelines"
    private val privacyUrl =
        "https://blog.app.example/general/2019/03/10/Meme-and-sticker-privacy"
    private val discordUrl = "https://discord.gg/INVITE_CODE"
    /**
     * Mirrors the login flag of the last userInfoFlow emission. It stays false until the first
     * one, so a tap on the user row before then opens the login dialog.
     */
    private var isLoggedIn = false

    /**
     * Receives result tags from both the login dialog and the edit dialog. Any tag other than the
     * two below is ignored.
     */
    private val loginListener = object : SyncStateListener {
        override fun onResult(resultTag: String) {
            when (resultTag) {
                "UPDATE_USER_INFO" -> {
                    settingsViewModel.fetchUserInfo()
                }
                "LOGIN_RETURN_MINE_TAG" -> {
                    // Unlike UPDATE_USER_INFO, this tag refetches only when the stored
                    // key_user_existed flag is true.
                    refreshIfUserExisted()
                }

            }
        }

    }

    /**
     * Called when the activity is first created.
     * This is where you should do all of your normal static set up to create views,
     * bind data to lists, and perform one-time setup of resources.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in [.onSaveInstanceState]. <b>Note: Otherwise it is
     *     null.</b>
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setupViews and setClickListeners, because both reach every view through
        // binding.
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        setupViews()
        setClickListeners()

        // Collection starts before the fetch is requested, and the fetched result reaches the
        // header through this collector.
        initUserInfo()
        settingsViewModel.fetchUserInfo()


        PageOpenLogger.logPageOpen(this, "Settings")
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the new-avatar badge each time the screen comes back to the front, so it
        // matches the current login state and edit flag.
        scheduleVisibilityUpdate()
    }

    /**
     * Pushes the sign-out button down by the space left below the version row, and shows the erase
     * button only when the config flag allows it. Nothing changes unless the layout params carry
     * margins.
     */
    private fun adjustBottomButton() {
        val screenHeight = IoUtils.getScreenHeight(this)
        val titleHeight = binding?.commonTitle?.height ?: 0

        val lp = binding?.tipsSignOut?.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            val versionHeight = binding?.version?.bottom ?: 0
            // Example: screen 2000 px, version bottom 1400, title 150 gives a top margin of 450.
            // Content taller than the screen gives a negative margin.
            lp.topMargin = screenHeight - versionHeight - titleHeight
            binding?.tipsSignOut?.visibility = View.VISIBLE
            if (ConfigLoader.getInstance().isUserEraseEnabled) {
                binding?.btEraseUserData?.visibility = View.VISIBLE
            }
        }
    }

    private fun setupViews() {
        binding?.commonTitle?.setTitleText(resources.getString(com.style.sticker.R.string.tips_settings))
        binding?.version?.setRightText(IoUtils.getVersionName(this))
        DebugUtils.bindDebugTap(this, binding?.version)
        applyAvatarPlaceholder()
        // The size is read once, at creation; the clear row later replaces this text with a fixed
        // "0.0 M" instead of reading the size again.
        binding?.clear?.setRightText(userInfoViewModel.getCacheSize())

        // The switch is set from the stored choice every time this screen is created. This happens
        // before the switch listener exists, so it logs no Settings_Item_Click event.
        binding?.switchNoti?.isChecked = UserMessageStorage.isEnabled()

        // Each toggle is stored at once and logged with action Noti.
        binding?.switchNoti?.setOnCheckedChangeListener { buttonView, isChecked ->
            UserMessageStorage.setEnabled(isChecked)
            EventTracker.logEventWithParams("Settings_Item_Click", mapOf("action" to "Noti"))
            Logger.d("notification switch", isChecked.toString())
        }

        binding?.tipsSignOut?.setOnClickListener {
            signOut()
            EventTracker.logEventWithParams("Settings_Item_Click", mapOf("action" to "SignOut"))
        }

        binding?.tos?.setOnClickListener {
            openUrl(true)
        }

        binding?.privacy?.setOnClickListener {
            openUrl(false)
        }

        // The consent row is only ever made visible here, when getConsentStatus returns true;
        // otherwise it keeps its layout visibility.
        if (ConsentManager.getConsentStatus()) {
            binding?.cmp?.visibility = View.VISIBLE
        }

        binding?.btEraseUserData?.setOnClickListener {
            // The dismiss callback passes a boolean, and eraseUser runs only when it is true.
            val eraseDailog = UserEraseDialog(this)
            eraseDailog.setDismissListener {
                if (it) {
                    eraseUser()
                }
            }
            eraseDailog.show()
            EventTracker.logEvent("Settings_DeleteUser_Click")
        }
        // Starts hidden. Only adjustBottomButton shows it, on the logged-in path, and
        // showLoggedOutUser hides it again.
        binding?.btEraseUserData?.visibility = View.GONE
    }

    /**
     * Set the avatar placeholder
     */
    private fun applyAvatarPlaceholder() {
        val hierarchy = binding?.avatar?.simpleDraweeView?.hierarchy
        hierarchy?.setPlaceholderImage(R.drawable.ic_avatar_placeholder)
    }

    /**
     * With no stored key_user_existed flag the default false applies and nothing is fetched.
     */
    private fun refreshIfUserExisted() {
        if (!Preferences.getInstance().getBoolean("key_user_existed", false))
            return
        settingsViewModel.fetchUserInfo()
    }

    /**
     * true opens the community guidelines page, used by the tos row; false opens the privacy page.
     * Any exception from startActivity, such as no app handling the link, is caught and the tap
     * does nothing.
     */
    private fun openUrl(isGuide: Boolean) {
        try {
            val url = if (isGuide) communityGuidelinesUrl else privacyUrl
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {

        }
    }

    /**
     * set the item on click event
     */
    private fun setClickListeners() {
        // Every row shares one listener that dispatches by view id, so a new row needs both a
        // registration here and a branch in onItemClickListener.
        binding?.clUserInfo?.setOnClickListener(onItemClickListener)
        binding?.clear?.setOnClickListener(onItemClickListener)
        binding?.rate?.setOnClickListener(onItemClickListener)
        binding?.feedback?.setOnClickListener(onItemClickListener)
        binding?.settingsShareApp?.setOnClickListener(onItemClickListener)
        binding?.settingsDiscord?.setOnClickListener(onItemClickListener)
        binding?.cmp?.setOnClickListener(onItemClickListener)
    }

    /**
     * The item on click event listener
     */
    private val onItemClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            com.style.sticker.R.id.settings_discord -> openDiscord()

            com.style.sticker.R.id.feedback -> {
                EventTracker.logEventWithParams(
                    "Settings_Item_Click",
                    mapOf("action" to "feedback")
                )
                openFeedback()
            }

            com.style.sticker.R.id.cmp -> {
                ConsentManager.showConsentForm(this@SettingsActivity)
                EventTracker.logEvent("Settings_CMP_Click")
            }

            com.style.sticker.R.id.clear -> {
                CacheController.clearCache()
                binding?.clear?.setRightText("0.0 M")
                EventTracker.logEventWithParams(
                    "Settings_Item_Click",
                    mapOf("action" to "Clear cache")
                )
            }

            com.style.sticker.R.id.rate -> {
                RateDialogFragment.showIfEligible(this, true)
                EventTracker.logEventWithParams(
                    "Settings_Item_Click",
                    mapOf("action" to "Rate us")
                )
            }

            com.style.sticker.R.id.cl_user_info -> {
                // When logged in, marking the edit as clicked and re-checking the badge 500 ms
                // later hides the badge. When logged out, the login dialog passes the selected
                // type string to loginListener.
                if (isLoggedIn) {
                    StickerSettings.markEditClicked()
                    scheduleVisibilityUpdate(500)
                    showEditUserInfoDialog()
                } else {
                    UserCenter.showLoginDialog(
                        supportFragmentManager,
                        0,
                        "Setting",
                        object : EmptyActionListener() {
                            override fun onTypeSelected(type: String) {
                                loginListener.onResult(type)
                            }
                        })
                }
            }

            com.style.sticker.R.id.settings_share_app -> {
                shareApp()
            }
        }
    }

    /**
     * Share the app
     */
    private fun shareApp() {
        WhatsAppHelper.shareWithWhatsApp(this, null)
        EventTracker.logEvent("Settings_Share_Click")
    }

    /**
     * Open the feedback page
     */
    private fun openFeedback() {
        FeedbackEditActivity.open(this)
    }

    /**
     * Opening discord page
     */
    private fun openDiscord() {
        try {
            val uri = UriUtils.parseUri(discordUrl)
            // Wraps the view intent in a chooser titled with the discord string, so the user picks
            // which app opens the invite link.
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_VIEW, uri),
                    resources.getString(com.style.sticker.R.string.discord)
                )
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Show the edit user info dialog
     */
    private fun showEditUserInfoDialog() {
        val dialog = EditUserInfoDialogFragment()
        dialog.show(supportFragmentManager, "EditUserInfoDialogFragment")
        // The listener is attached after show, and the dialog's results go to loginListener, which
        // refetches user info on UPDATE_USER_INFO.
        dialog.setResultListener(loginListener)
        EventTracker.logEventWithParams(
            "Settings_Item_Click",
            mapOf("action" to "Edit")
        )
    }

    /**
     * Observe the user info
     */
    private fun initUserInfo() {
        lifecycleScope.launch {
            // Runs for as long as the lifecycle scope lives. Each emission redraws the header and
            // re-checks the badge.
            settingsViewModel.userInfoFlow.collect {
                isLoggedIn = it.login
                if (it.login) {
                    showLoggedInUser(it.user.name, it.user.photoUrl)
                } else {
                    showLoggedOutUser()
                }
                scheduleVisibilityUpdate()
            }
        }
    }

    /**
     * Posting to avatarNew's queue runs the check on the main thread after the current work, even
     * with a zero delay. Nothing is posted while binding is null.
     */
    private fun scheduleVisibilityUpdate(delayMs: Long = 0) {
        binding?.avatarNew?.postDelayed({
            updateLogoutVisibility()
        }, delayMs)
    }

    /**
     * Update the new-avatar badge visibility
     */
    private fun updateLogoutVisibility() {
        // Uses UserCenter's own login state, not isLoggedIn. The badge shows only for a logged-in
        // user who has never tapped edit.
        val shouldShow = UserCenter.getInstance().isLoggedIn && !StickerSettings.isEditClicked()
        binding?.avatarNew?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    private fun showLoggedInUser(nickname: String?, icon: String?) {
        binding?.let {
            it.groupLoginTips.visibility = View.VISIBLE
            it.groupNotLoginTips.visibility = View.GONE
            // Called twice: the direct call may read zero heights and bottoms before the group is
            // laid out, and the posted call repeats the sum with measured values.
            it.groupLoginTips.post { adjustBottomButton() }
            adjustBottomButton()
            it.nickname.text = nickname ?: ""
            ImageLoader.loadAvatarWithFallback(it.avatar.simpleDraweeView, icon, nickname?:"")

        }
    }

    private fun showLoggedOutUser() {
        binding?.let {
            it.groupLoginTips.visibility = View.GONE
            it.groupNotLoginTips.visibility = View.VISIBLE
            binding?.tipsSignOut?.visibility = View.GONE
            binding?.btEraseUserData?.visibility = View.GONE

            // Builds an android.resource URI from the placeholder's package, type and entry names,
            // so the same loader used for remote avatars also shows the local placeholder.
            val drawableUrl = Uri.Builder()
                .scheme("android.resource")
                .authority(resources.getResourcePackageName(R.drawable.ic_avatar_placeholder))
                .appendPath(resources.getResourceTypeName(R.drawable.ic_avatar_placeholder))
                .appendPath(resources.getResourceEntryName(R.drawable.ic_avatar_placeholder))
                .build()

            ImageLoader.loadAvatarWithFallback(it.avatar.simpleDraweeView, drawableUrl.toString(), "")
        }
    }

    /**
     * 退出登录
     */
    private fun signOut() {
        // Signs out first so that the following fetch emits the logged-out state. Then it clears
        // the cache, scrolls back to the top and closes any open loading dialog.
        UserCenter.getInstance().signOut()
        settingsViewModel.fetchUserInfo()
        userInfoViewModel.clearCache()
        binding?.scrollContainer?.smoothScrollTo(0, 0)
        LoadingDialog.dismissCurrent(this)

        // Marks the created packs and stickers as changed so that readers of MineDataSource reload
        // them after the account switch.
        MineDataSource.Marked.CreatePack.markChange()
        MineDataSource.Marked.CreateSticker.markChange()
    }

    /**
     * Erase the current account, then clear the local data and sign out
     */
    private fun eraseUser(): Unit {

        // Shown before the asynchronous call and dismissed on both the success and the failure
        // path.
        LoadingDialog.show(this)
        val mUser = FirebaseAuth.getInstance().currentUser

        // The local wipe runs only when the call on the current user completes successfully. On
        // failure a toast is shown and local data is kept.
        mUser?.h0()?.addOnCompleteListener {
            if (it.isSuccessful) {
                lifecycleScope.launch {
                    // The wipe runs on the IO dispatcher. signOut, the event and the dismiss run
                    // after it returns, back on lifecycleScope's main dispatcher.
                    withContext(Dispatchers.IO) {
                        userInfoViewModel.clearLocalData()
                        Preferences.getInstance().remove("CreateStickerKey")
                        Preferences.getInstance()
                            .remove("OnlineStickersDownloaded")
                        Preferences.getInstance().remove("gen_packs")
                        LocalStickerStore.clearPacks()
                        LocalStickerStore.clearStickers()


                        // Deletes every row the sticker content provider matches with its
                        // deleteAllSelection, and logs how many rows were removed.
                        val uri =
                            Uri.Builder().scheme("content")
                                .authority("com.style.sticker.stickercontentprovider")
                                .build()
                        val nums = contentResolver.delete(
                            uri,
                            StickerContentProvider.deleteAllSelection,
                            null
                        )
                        Logger.d(
                            "SettingsActivity",
                            "userEraseLogic: delete nums $nums"
                        )
                    }
                    signOut()
                    // Posted after signOut, so subscribers see the changed login status once the
                    // local data is already gone.
                    EventBus.getInstance().post(RefreshEvent(650000, "login status changed"))
                    LoadingDialog.dismissLoading()
                }

            } else {
                ToastUtils.showToast(
                    this,
                    getString(R.string.user_erase_error_hint),
                    Toast.LENGTH_SHORT
                )
                LoadingDialog.dismissLoading()
            }
        }
    }
}
