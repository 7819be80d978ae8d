/*
 * Shows a bottom-sheet sign-in dialog. Its layout depends on loginMode. It runs Google sign-in
 * through Firebase and also offers a tester name/password path. A Google tap checks the agreement
 * toggle and the in-flight flag before launching the Google intent. The result then flows through
 * handleGoogleResult and signInWithCredential to onSignFinish, which stores the user in UserCenter
 * on a background thread, notifies the listener and dismisses the sheet. Failures go through
 * signFailed, which makes the sheet cancelable again and frees the flag for another attempt. In
 * the default mode, a coroutine advances a page carousel every 1.5 seconds, and onDestroyView
 * stops it.
 */
package app.content

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import app.util.ThreadUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.DeviceTracker
import com.calrolin.uc.UserCenter
import com.facebook.CallbackManager
import gb.AnonymousLoginConfig
import config.AppConfig
import app.config.ConfigLoader
import binding.IconTextItemBinding
import binding.StickerVallaNixBinding
import app.analytics.ServiceLocator
import app.sticker3.ObservableHelper
import analytics2.EventParams
import analytics2.EventTracker
import app.sync.SyncStateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.property.UserLoginProperty
import app.util.CrashReporter
import app.util.ToastUtils
import app.util2.Logger
import app.extensions.lifeSafeLaunch
import app.AppContext
import prefs.Preferences
import java.util.concurrent.atomic.AtomicBoolean

class UserLoginDialog : BottomSheetDialogFragment() {
    /**
     * Receives onIndexChanged with 0 for Google, -1 for the personal card and -2 for the anonymous
     * card. It also receives onFlagChanged with the login result, and onTypeSelected with
     * UPDATE_USER_INFO or a device-sync result tag. It is read at the moment of each event.
     */
    var listener: ActionListener? = null
    /**
     * Sent as the portal parameter on the show, click, success and failure events.
     */
    var portal: String = "unknown"

    private var binding: StickerVallaNixBinding? = null

    private var callbackManager: CallbackManager? = null
    private var auth: FirebaseAuth? = null
    /**
     * Written in finishSignIn with the provider label, only after a successful finish whose
     * provider is not "none".
     */
    private var providerId: String? = null
    private var startTime: Long = 0

    /**
     * Picks the layout in setupViews, read once when the view is created, so set it before
     * showing. 1 shows the personal card. 2 and 3 can also show the anonymous card, and 3 hides
     * the personal card. Any other value shows the carousel.
     */
    var loginMode = 0
    /**
     * Claimed by compareAndSet in startGoogleSignIn so a second tap cannot launch another Google
     * sign-in; released in signFailed.
     */
    private val isSigningIn = AtomicBoolean(false)
    /**
     * Read by the carousel coroutine on Dispatchers.Default and written from the main thread,
     * hence an atomic. Set by onPause, onResume, pager drag states and onDestroyView. A paused
     * tick skips its page change but keeps the loop running.
     */
    private var isPaused = AtomicBoolean(false)
    /**
     * Loop condition of the carousel coroutine; cleared in onDestroyView so the loop exits at its
     * next check.
     */
    private var isActive = AtomicBoolean(true)
    /**
     * Last page reported by onPageSelected, so manual swipes also move where the auto-advance
     * continues from.
     */
    private var currentPage = 0

    /**
     * Assigned in onViewCreated. If the view is destroyed before that, reading it in onDestroyView
     * throws, and the surrounding catch absorbs that.
     */
    private lateinit var autoPlayWork: Job // 自动轮播任务

    /**
     * Registered as a field initializer so it exists before the fragment is created. Every result,
     * including a cancelled one, goes to handleGoogleResult.
     */
    private val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleGoogleResult(result.data)
    }

    /**
     * Builds a Firebase credential from the Google ID token and passes it on with the current
     * Firebase user, if any. A cancelled or failed Google sign-in makes getResult throw
     * ApiException, which lands in signFailed. auth must already have been set by setupViews.
     */
    private fun handleGoogleResult(data: Intent?) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            val account = task.getResult(ApiException::class.java)
            val credential = GoogleAuthProvider.getCredential(account?.idToken, null)
            signInWithCredential(auth!!.currentUser, credential, "google")
        } catch (e: Exception) {
            Logger.warn(TAG, "authWithGoogle: ", e)
            signFailed(e)
        }
    }

    /**
     * Handed to UserCenter.syncDeviceInfoWithListener in finishSignIn; forwards the sync result
     * tag to whatever listener the dialog holds when the sync reports.
     */
    class SignInCallback(private val dialog: UserLoginDialog) : SyncStateListener {
        override fun onSyncResult(resultTag: String) {
            dialog.listener?.onTypeSelected(resultTag)
        }
    }

    override fun getTheme(): Int = R.style.LoginBottomSheetDialog

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // binding lives only between onCreateView and onDestroyView; most later uses go through a
        // null-safe access so late callbacks do nothing.
        val bindingInliner = StickerVallaNixBinding.inflate(inflater, container, false)
        binding = bindingInliner
        return bindingInliner.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Pausing as well as deactivating means a tick already past its delay skips the pager
        // before the loop ends.
        isActive.set(false)
        isPaused.set(true)
        try {
            autoPlayWork.cancel()
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.debug(TAG, "onDismiss: ")
        if (!TextUtils.isEmpty(providerId) && TextUtils.equals(providerId, "none")) {
            onSignFinish(providerId!!)
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused.set(true)
    }

    override fun onResume() {
        super.onResume()
        isPaused.set(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // Each tick waits 1500 ms, then switches to Main for the pager. With three pages and
        // currentPage 2, itemCount minus 1 equals 2, so the next page wraps to 0. Otherwise the
        // page steps by one, so 0 goes to 1.
        autoPlayWork = lifecycleScope.launch(Dispatchers.Default) {
            while (isActive.get()) {
                delay(1500)
                // A paused tick still waited the full delay, so after resuming the next move comes
                // up to 1.5 s later.
                if (isPaused.get()) continue
                withContext(Dispatchers.Main) {
                    val next =
                        if (binding?.pager?.adapter?.itemCount?.minus(1) == currentPage) 0 else currentPage + 1
                    binding?.pager?.setCurrentItem(next, true)
                }
            }
        }
        EventTracker.logEventWithParams("Login_Dlg_Show", mapOf("portal" to portal))
    }

    /**
     * Returns closeButton's selected state, which serves as the agreement toggle. When the toggle
     * is off, it toasts and pulses the toggle: scale goes 1.0 to 1.8 to 1.0 over 250 ms with
     * repeatCount 5, so six runs of about 1.5 s in all. With no binding, or on any exception, it
     * returns true and the caller goes ahead.
     */
    private fun validateTermsChecked(): Boolean {
        try {
            binding?.let {
                if (!it.closeButton.isSelected) {
                    ToastUtils.showLongText(AppContext.get(), getString(R.string.login_agreement_required))
                    ValueAnimator.ofFloat(1.0f, 1.8f, 1.0f).apply {
                        duration = 250
                        repeatCount = 5
                        addUpdateListener { animation ->
                            val scale = animation.animatedValue as Float
                            it.closeButton.scaleX = scale
                            it.closeButton.scaleY = scale
                            it.closeButton.alpha = scale
                        }
                        start()
                    }
                }
                return it.closeButton.isSelected
            }
        } catch (_: Exception) {
        }
        return true
    }

    /**
     * Wires the sheet once per view. The mode branch decides which cards and which tester button
     * show, then the shared listeners are set. auth is assigned at the end even when binding is
     * null, because handleGoogleResult and signInWithCredential dereference it.
     */
    private fun setupViews() {
        binding?.let { binding ->

            if (loginMode == 1) {
                // 隐藏轮播图
                binding.pager.visibility = View.GONE
                binding.dotContainer.visibility = View.GONE
                binding.footerLayout.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.VISIBLE
                binding.contentLayout.setOnClickListener {
                    EventTracker.logEventWithParams(
                        "Login_Dlg_Personal_Click",
                        mapOf("portal" to portal)
                    )
                    // Tells the listener -1 and closes without any sign-in; what the personal
                    // choice means is left to the caller.
                    listener?.onIndexChanged(-1)
                    trackLoginMode("Personal")
                    dismissAllowingStateLoss()
                }
                // The tester entry button shows only when AppConfig enables tester login. Modes 2
                // and 3 use nameBtn2 instead, so at most one of the two is visible.
                binding.nameBtn.visibility =
                    if (ServiceLocator.getService(AppConfig::class.java).isTesterLoginEnabled()) View.VISIBLE else View.GONE
                binding.nameBtn2.visibility = View.GONE
            } else if (loginMode == 2) {
                // 隐藏轮播图
                binding.pager.visibility = View.GONE
                binding.dotContainer.visibility = View.GONE
                binding.footerLayout.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.VISIBLE
                if (AnonymousLoginConfig.isEnabled()) binding.cardView.visibility = View.VISIBLE
                binding.contentLayout.setOnClickListener {
                    EventTracker.logEventWithParams(
                        "Login_Dlg_Personal_Click",
                        mapOf("portal" to portal)
                    )
                    listener?.onIndexChanged(-1)
                    trackLoginMode("Personal")
                    dismissAllowingStateLoss()
                }
                binding.cardView.setOnClickListener {
                    EventTracker.logEventWithParams(
                        "Login_Dlg_Anonymous_Click",
                        mapOf("portal" to portal)
                    )
                    // Marks the anonymous choice in UserCenter, then reports -2 and closes; no
                    // Firebase sign-in happens on this path.
                    UserCenter.getInstance().markUploadAnonymousLogin()
                    listener?.onIndexChanged(-2)
                    trackLoginMode("Anonymous")
                    dismissAllowingStateLoss()
                }
                binding.nameBtn.visibility = View.GONE
                binding.nameBtn2.visibility =
                    if (ServiceLocator.getService(AppConfig::class.java).isTesterLoginEnabled()) View.VISIBLE else View.GONE
            } else if (loginMode == 3) {
                // 隐藏轮播图
                binding.pager.visibility = View.GONE
                binding.dotContainer.visibility = View.GONE
                binding.footerLayout.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.GONE
                // Only ever made visible here; when AnonymousLoginConfig is off, the card keeps
                // whatever visibility the layout gives it.
                if (AnonymousLoginConfig.isEnabled()) binding.cardView.visibility = View.VISIBLE
                binding.contentLayout.setOnClickListener {
                    EventTracker.logEventWithParams(
                        "Login_Dlg_Personal_Click",
                        mapOf("portal" to portal)
                    )
                    listener?.onIndexChanged(-1)
                    trackLoginMode("Personal")
                    dismissAllowingStateLoss()
                }
                binding.cardView.setOnClickListener {
                    EventTracker.logEventWithParams(
                        "Login_Dlg_Anonymous_Click",
                        mapOf("portal" to portal)
                    )
                    UserCenter.getInstance().markUploadAnonymousLogin()
                    listener?.onIndexChanged(-2)
                    trackLoginMode("Anonymous")
                    dismissAllowingStateLoss()
                }
                binding.nameBtn.visibility = View.GONE
                binding.nameBtn2.visibility =
                    if (ServiceLocator.getService(AppConfig::class.java).isTesterLoginEnabled()) View.VISIBLE else View.GONE
            } else {
                // Default mode: three carousel pages, whose count the wrap-around in onViewCreated
                // depends on.
                val pageItems = arrayOf(
                    PageData(R.drawable.login_page_icon_1, getString(R.string.login_page_title_1)),
                    PageData(R.drawable.login_page_icon_2, getString(R.string.login_page_title_2)),
                    PageData(R.drawable.login_page_icon_3, getString(R.string.login_page_title_3))
                ).toList()
                binding.pager.adapter = PageAdapter(pageItems)
                binding.pager.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        updateDots(position)
                        currentPage = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        // Pauses auto-advance while the user drags or the pager settles, and
                        // clears the pause when scrolling returns to idle.
                        isPaused.set(
                            state == ViewPager2.SCROLL_STATE_DRAGGING || state == ViewPager2.SCROLL_STATE_SETTLING
                        )
                    }
                })
                binding.nameBtn.visibility =
                    if (ServiceLocator.getService(AppConfig::class.java).isTesterLoginEnabled()) View.VISIBLE else View.GONE
                binding.nameBtn2.visibility = View.GONE
            }

            // Each tap flips isSelected, which validateTermsChecked reads as the agreement state.
            binding.closeButton.setOnClickListener { binding.closeButton.isSelected = !binding.closeButton.isSelected }

            // The agreement string is HTML; LinkMovementMethod makes its links tappable.
            binding.headerTextView.text = Html.fromHtml(getString(R.string.login_agreement))
            binding.headerTextView.movementMethod = LinkMovementMethod.getInstance()
            // Starts accepted, so the toast and pulse appear only after the user unticks it.
            binding.closeButton.isSelected = true

            binding.badgeCard.setOnClickListener { startGoogleSignIn() }
            // The Name event is tracked after loginAsTester returns, even when the agreement check
            // or the credentials failed.
            binding.moreCard.setOnClickListener {
                loginAsTester()
                trackLoginMode("Name")
            }
            // Runs the finish path with provider "none". If a Firebase user exists, it is stored
            // without a Login_Succ event and providerId is left unchanged.
            binding.titleView.setOnClickListener {
                onSignFinish("none")
            }
            // Both tester buttons swap the Google container for the tester form after the
            // agreement check; imageView swaps back.
            binding.nameBtn.setOnClickListener {
                if (!validateTermsChecked()) return@setOnClickListener
                binding.loginContainer.visibility = View.GONE
                binding.testerContainer.visibility = View.VISIBLE
                trackLoginMode("Name")
            }
            binding.nameBtn2.setOnClickListener {
                if (!validateTermsChecked()) return@setOnClickListener
                binding.loginContainer.visibility = View.GONE
                binding.testerContainer.visibility = View.VISIBLE
                trackLoginMode("Name")
            }
            binding.imageView.setOnClickListener {
                if (!validateTermsChecked()) return@setOnClickListener
                binding.loginContainer.visibility = View.VISIBLE
                binding.testerContainer.visibility = View.GONE
            }

            // The isAdded and view check skips background changes if focus events arrive after the
            // view is gone.
            binding.nameInput.setOnFocusChangeListener { v, hasFocus ->
                if (view != null && isAdded) {
                    binding.emptyLayout.setBackgroundResource(if (hasFocus) R.drawable.input_bg_focused else R.drawable.input_bg_normal)
                }
            }

            binding.searchInput.setOnFocusChangeListener { v, hasFocus ->
                if (view != null && isAdded) {
                    binding.searchLayout.setBackgroundResource(if (hasFocus) R.drawable.input_bg_focused else R.drawable.input_bg_normal)
                }
            }
        }
        auth = FirebaseAuth.getInstance()
    }

    /**
     * Sends Login_Dlg_Mode_Click with one of the labels GG, Name, Personal or Anonymous.
     */
    private fun trackLoginMode(provider: String) {
        EventTracker.sendEvent("Login_Dlg_Mode_Click", EventParams.create(provider))
    }

    /**
     * Selects the dot whose child index equals the page, so dotContainer must hold one child per
     * page in page order.
     */
    private fun updateDots(position: Int) {
        val binding = this@UserLoginDialog.binding ?: return
        binding.dotContainer.children.forEachIndexed { index, view ->
            view.isSelected = position == index
        }
    }

    /**
     * Posted to Main because finishSignIn calls it from a background thread; makes the sheet
     * cancelable again and hides tabLayout, which serves as the progress view.
     */
    private fun hideProgress() = lifeSafeLaunch(Dispatchers.Main) {
        isCancelable = true
        binding?.tabLayout?.visibility = View.GONE
    }

    /**
     * Blocks dismissal while a Google sign-in is running.
     */
    private fun showProgress(message: String) = lifeSafeLaunch(Dispatchers.Main) {
        isCancelable = false
        binding?.tabLayout?.visibility = View.VISIBLE
    }

    /**
     * Publishes the outcome through ObservableHelper and to the listener, and on success also asks
     * the listener to refresh user info. From finishSignIn this runs on a background thread.
     */
    private fun notifyLoginResult(isLogin: Boolean) {
        ObservableHelper.onLoginFinished(isLogin)
        listener?.onFlagChanged(isLogin)
        if (isLogin) {
            listener?.onTypeSelected("UPDATE_USER_INFO")
        }
    }

    /**
     * Moves finishSignIn to a background thread; it is reached both from Firebase completion
     * listeners and from clicks.
     */
    private fun onSignFinish(provider: String) {
        Logger.debug(TAG, "signFinish: ")
        ThreadUtils.runInBackground { finishSignIn(provider) }
    }

    /**
     * Works from FirebaseAuth's current user, not from a task result. With no user, or when o0()
     * is true, it reports failure. Otherwise it resolves name and photo, stores the user in
     * UserCenter, clears API authorization, updates DeviceTracker's uid, starts a device sync that
     * reports through SignInCallback, and notifies success. Both branches end by hiding progress
     * and dismissing on Main.
     */
    private fun finishSignIn(provider: String) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null || user.o0()) {
            EventTracker.logEventWithParams("Login_Fail", mapOf("portal" to portal))
            notifyLoginResult(false)
        } else {
            var name = user.displayName
            var photo = user.photoUrl?.toString()
            // With a blank display name, the first provider profile whose id starts with the
            // provider label and has a name supplies both name and photo. For "google" this
            // matches Firebase's "google.com" provider id.
            if (name.isNullOrBlank()) {
                for (profile in user.providerData) {
                    if (profile.providerId.startsWith(provider) && !TextUtils.isEmpty(profile.displayName)) {
                        name = profile.displayName
                        photo = profile.photoUrl?.toString()
                        break
                    }
                }
            }
            Preferences.getInstance().put("join_group", false)
            UserCenter.getInstance().setUser(
                true,
                UserCenter.getInstance().createUser(user.uid, name, provider, photo)
            )
            UserCenter.getInstance().clearApiAuthorization()
            DeviceTracker.setUid(user.uid)
            UserCenter.getInstance().syncDeviceInfoWithListener(true, SignInCallback(this))
            if (provider != "none") EventTracker.logEventWithParams(
                "Login_Succ", mapOf("portal" to portal)
            )
            notifyLoginResult(true)
            UserLoginProperty.refresh()
            // Because "none" is never written, the titleView path leaves any earlier value in
            // place.
            if (provider != "none") providerId = provider
        }
        hideProgress()
        lifeSafeLaunch(Dispatchers.Main) { dismissAllowingStateLoss() }
    }

    private fun startGoogleSignIn() {
        // The agreement check runs before compareAndSet, so a refused tap does not claim the
        // in-flight flag.
        if (!validateTermsChecked() || !isSigningIn.compareAndSet(false, true)) return
        EventTracker.logEventWithParams(
            "Login_Start", mapOf("provider" to "google")
        )
        listener?.onIndexChanged(0)
        trackLoginMode("GG")
        try {
            startTime = System.currentTimeMillis()
            showProgress(getString(R.string.login_progress))
            // requestIdToken with the web client id is what gives account.idToken a value for the
            // Firebase credential in handleGoogleResult.
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build()
            val client = GoogleSignIn.getClient(requireActivity(), options)
            signInLauncher.launch(client.signInIntent)
        } catch (t: Throwable) {
            EventTracker.logEventWithParams("Login_Fail", mapOf("portal" to portal))
            ToastUtils.showShortRes(AppContext.get(), R.string.login_start_failed)
            hideProgress()
            CrashReporter.recordException2(t)
        }
    }

    /**
     * Signs in only when the name is exactly Tester and the password matches a non-empty
     * configured value. The user is created under UserCenter's current userId with provider Test.
     * Firebase, device sync and the Login_Succ event are not involved.
     */
    private fun loginAsTester() {
        if (!validateTermsChecked()) return
        val name = binding!!.nameInput.text.toString()
        val password = binding!!.searchInput.text.toString()
        // The tester password is a remote config value ("tester_password"); while none is set, no one gets in.
        val expected = ConfigLoader.getInstance().getStringByKey("tester_password")
        if (TextUtils.equals(name, "Tester") && !TextUtils.isEmpty(expected) && TextUtils.equals(password, expected)) {
            UserCenter.getInstance().setUser(
                true,
                UserCenter.getInstance().createUser(
                    UserCenter.getInstance().userId, "Tester", "Test", null
                )
            )
            ToastUtils.showShortRes(AppContext.get(), R.string.login_success)
            notifyLoginResult(true)
            dismissAllowingStateLoss()
        } else {
            ToastUtils.showShortRes(AppContext.get(), R.string.login_failed)
        }
    }

    /**
     * With a current user, it first tries p0(credential) on that user. If that task fails, it
     * retries once with user null, which calls auth.signInWithCredential, and only a failure of
     * that second attempt reaches signFailed. A null credential fails at once.
     */
    private fun signInWithCredential(user: FirebaseUser?, credential: AuthCredential?, provider: String) {
        Logger.debug(TAG, "signInWithCredential: $provider")
        if (credential == null) {
            signFailed(Exception("no credential"))
            return
        }
        val task = user?.p0(credential) ?: auth!!.signInWithCredential(credential)
        task.addOnCompleteListener { t ->
            if (!t.isSuccessful) {
                Logger.error(TAG, "signInWithCredential:failure", t.exception)
                if (user != null) signInWithCredential(
                    null, credential, provider
                ) else signFailed(t.exception)
            } else {
                Logger.debug(TAG, "signInWithCredential:success ")
                ToastUtils.showShortRes(AppContext.get(), R.string.login_success)
                var currentUser = t.result?.user
                currentUser?.let { currentUser ->
                    if (currentUser.displayName.isNullOrBlank()) {
                        for (profile in currentUser.providerData) {
                            if (profile.providerId.startsWith(provider)) {
                                if (!profile.displayName.isNullOrBlank()) {
                                    currentUser.updateProfile(
                                        UserProfileChangeRequest.Builder().setDisplayName(profile.displayName).setPhotoUri(profile.photoUrl).build()
                                    ).addOnCompleteListener { task ->
                                        Logger.debug(TAG, "onComplete: ")
                                    }
                                }
                            }
                        }
                    }
                }
                onSignFinish(provider)
            }
        }
    }

    /**
     * Runs on Main: makes the sheet cancelable again, logs Login_Fail, toasts, and releases
     * isSigningIn so the Google button works again. A null exception is not recorded.
     */
    private fun signFailed(exception: Exception?) = lifeSafeLaunch(Dispatchers.Main) {
        Logger.debug(TAG, "signFailed: ")
        hideProgress()
        EventTracker.logEventWithParams("Login_Fail", mapOf("portal" to portal))
        ToastUtils.showShortRes(AppContext.get(), R.string.login_failed)
        isSigningIn.set(false)
        exception?.let { CrashReporter.recordException2(exception) }
    }

    /**
     * One carousel page: a drawable resource id and an already-resolved title.
     */
    data class PageData(val icon: Int, val title: String)

    class PageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_login_page, parent, false)
    ) {
        val binding = IconTextItemBinding.bind(itemView)
    }

    /**
     * Adapter over a fixed page list; itemCount drives the carousel wrap-around.
     */
    class PageAdapter(private val items: List<PageData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever returns PageViewHolder, so this check always passes.
            if (holder is PageViewHolder) {
                val binding = holder.binding
                val item = items[position]
                binding.iconView.setImageResource(item.icon)
                binding.titleView.text = item.title
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        private const val TAG = "UserLoginDialog"
    }
}
