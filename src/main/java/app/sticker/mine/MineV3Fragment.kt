/*
 * Shows the user's own profile page: a header with avatar, nickname, bio, link and follow counts
 * above a three-tab pager, plus entry points to login, profile editing, settings, follow lists and
 * a group-join dialog. Each onResume asks the activity-scoped view model to fetch user info.
 * initData collects its userInfoFlow and routes each emission to the logged-in or logged-out
 * renderer, and both renderers end in updateUserInfo. The latest login flag from that flow is kept
 * in isLogin, which the shared click listener reads to choose between the login dialog and the
 * edit dialog. Login and edit results come back through loginHandler or a result listener and
 * trigger another fetch, which closes the loop.
 */
package app.sticker.mine

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.analytics3.Analytics
import app.base.BaseFragment
import app.binding.MineV3Binding
import app.content.ContentOpener
import app.content.EmptyActionListener
import app.AppContext
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.groupjoin.GroupJoinHelper
import app.talraro.MinePacksFragment
import app.mine2.MineStickerFragment
import prefs.Preferences
import app.profile.edit.EditUserInfoDialogFragment
import app.sticker.api.UserApi
import app.sticker.mine2.MineCollectionFragment
import app.sync.SyncStateListener
import app.user.UserProfileApi
import app.util.ImageLoader
import app.util.StatusBarUtil
import app.util.UriUtils
import app.util2.Logger
import analytics2.EventTracker
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.widgets.AppBarStateChangeListener
import sticker.cloud.StickerSettings
import com.bratelio.sticker.widgets.AppBarStateChangeListener.State2
import kotlinx.coroutines.launch

class MineV3Fragment : BaseFragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; binding exposes it as
     * nullable, so every use goes through binding?. and does nothing once the view is gone.
     */
    private var _binding: MineV3Binding? = null
    private val binding get() = _binding

    /**
     * Scoped to the host activity, so other fragments of the same activity that use
     * activityViewModels get this same instance and its userInfoFlow.
     */
    private val viewModel: MineV3ViewModel by activityViewModels()

    private val topOffsetLazy = lazy {
        dpToPx(140f) - StatusBarUtil.getStatusBarHeight(context)
    }

    /**
     * Mirrors the login flag of the most recent userInfoFlow emission and stays false until the
     * first one arrives, so early taps on the profile area open the login dialog.
     */
    private var isLogin = false

    /**
     * Dispatches result tags from the login dialog: a login return may first sync the profile from
     * the server, a user-info update only refetches, and any other tag is just logged.
     */
    private val loginHandler = object : SyncStateListener {
        override fun onResult(resultTag: String) {
            Logger.i(TAG, "on login result $resultTag")
            when (resultTag) {
                "LOGIN_RETURN_MINE_TAG" -> handleLoginReturn()
                "UPDATE_USER_INFO" -> viewModel.fetchUserInfo()
            }
        }
    }

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.num_following, R.id.tips_following -> {
                Logger.i(TAG, "following click")
                // A user id of "fake_id" ends the click without opening anything; the followers
                // branch below uses the same check.
                val userId = UserCenter.instance.userId.takeIf { it != "fake_id" } ?: return@OnClickListener
                ContentOpener.openFollowing(requireActivity(), userId, "Mine")
            }
            R.id.num_follows, R.id.tips_follows -> {
                Logger.i(TAG, "follows click")
                val userId = UserCenter.instance.userId.takeIf { it != "fake_id" } ?: return@OnClickListener
                ContentOpener.openFollowers(requireActivity(), userId, "Mine")
            }
            R.id.avatar,
            R.id.user_nickname,
            R.id.user_login_tips,
            R.id.profile -> {
                // Logged-out taps on the avatar, nickname, tips or profile open the login dialog
                // instead and return before any edit flags are set.
                if (!isLogin) {
                    activity?.let {
                        UserCenter.showLoginDialog(it.supportFragmentManager, 0, "Mine", object : EmptyActionListener() {
                            override fun onTypeSelected(type: String) {
                                loginHandler.onResult(type)
                            }
                        })
                        EventTracker.sendEvent("Mine_Login")
                    }
                    return@OnClickListener
                }
                StickerSettings.markFeatureClicked()
                StickerSettings.markEditClicked()
                EditUserInfoDialogFragment().run {
                    show(this@MineV3Fragment.childFragmentManager, "EditUserInfoDialogFragment")
                    // The listener is attached after show, and the profile is fetched again
                    // whatever tag the dialog reports.
                    setResultListener(object : SyncStateListener {
                        override fun onResult(resultTag: String) {
                            viewModel.fetchUserInfo()
                        }
                    })
                }
                EventTracker.sendEvent("Mine_EditUser_Click")
            }
            R.id.settings, R.id.settings_iv -> {
                // The feature-clicked mark is set only for logged-in users, but settings opens
                // either way.
                if (UserCenter.instance.isLoggedIn) {
                    StickerSettings.markFeatureClicked()
                }
                val intent = Intent(context, SettingsActivity::class.java)
                intent.putExtra("portal", "Mine")
                startActivity(intent)
                EventTracker.logEventWithParams("Main_Settings_Action_Click", mapOf("portal" to "Mine"))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MineV3Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    /**
     * Refetching here means the header is refreshed every time the page comes back to the
     * foreground, and the new data arrives through the collector set up in initData.
     */
    override fun onResume() {
        super.onResume()
        Logger.i(TAG, "onResume")
        viewModel.fetchUserInfo()
        EventTracker.sendEvent("Main_Mine_Open")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on to the attached Stickers page fragments.
        childFragmentManager.fragments.filterIsInstance<MineStickerFragment>().forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so later callbacks see a null binding and skip their view work.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
    }

    /** Shows page [page] of the pager: 0 is Stickers, 1 is Packs, 2 is Collection. */
    fun selectPage(page: Int) {
        // Does nothing when the view has not been created or has already been destroyed, because
        // binding is null then.
        binding?.viewPager?.currentItem = page
    }

    private fun initViews() {
        binding?.run {

            // 初始化 ViewPager2 和 TabLayout
            viewPager.offscreenPageLimit = 3  // 预加载所有页面
            // Positions outside 0..2 fall back to the Stickers page, although getItemCount limits
            // the adapter to three positions.
            viewPager.adapter = object : FragmentStateAdapter(this@MineV3Fragment) {
                override fun getItemCount(): Int = 3
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> MineStickerFragment()
                        1 -> MinePacksFragment()
                        2 -> MineCollectionFragment()
                        else -> MineStickerFragment()
                    }
                }
            }
            // Each tab gets a tag that becomes the portal value of the Mine_Tab_Click event below;
            // any position other than 0 or 1 is treated as Collection.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                when(position) {
                    0 -> {
                        tab.tag = "Stickers"
                        tab.text = resources.getString(R.string.sticker_hint)
                    }
                    1 -> {
                        tab.tag = "Packs"
                        tab.text = resources.getString(R.string.pack_hint)
                    }
                    else -> {
                        tab.tag = "Collection"
                        tab.text = resources.getString(R.string.collections)
                    }
                }
            }.attach()

            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Selecting the Collection tab (position 2) stores mine_from_wa_tab_read as
                    // true in Preferences; a tab without a String tag sends no event.
                    if (tab?.position == 2) {
                        Preferences.instance.putBoolean("mine_from_wa_tab_read", true)
                    }
                    (tab?.tag as? String)?.let { portal ->
                        EventTracker.logEventWithParams(
                            "Mine_Tab_Click",
                            mapOf("portal" to portal)
                        )
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            userNickname.setOnClickListener(clickListener)
            userLoginTips.setOnClickListener(clickListener)
            avatar.setOnClickListener(clickListener)
            settings.setOnClickListener(clickListener)
            numFollowing.setOnClickListener(clickListener)
            tipsFollowing.setOnClickListener(clickListener)
            numFollows.setOnClickListener(clickListener)
            tipsFollows.setOnClickListener(clickListener)

            clTopStatus.setBackgroundResource(R.drawable.bg_mine_v2_status)

            profile.setOnClickListener(clickListener)
            settingsIv.setOnClickListener(clickListener)

            loginBtn.setOnClickListener {
                if (it.isViewShown()) return@setOnClickListener
                if (UserCenter.instance.isLoggedIn) return@setOnClickListener
                activity?.let { act ->
                    UserCenter.showLoginDialog(act.supportFragmentManager, 0, "Mine", object : EmptyActionListener() {
                        override fun onTypeSelected(type: String) {
                            loginHandler.onResult(type)
                        }
                    })
                    EventTracker.sendEvent("Mine_Login")
                }
            }

            // COLLAPSED shows the compact toolbar and hides the header block, IDLE and EXPANDED do
            // the opposite, and a null state changes nothing.
            appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: State2?) {
                    if (state == State2.COLLAPSED) {
                        toolbar.isVisible = true
                        clTopStatus.isVisible = false
                    } else if (state == State2.IDLE || state == State2.EXPANDED) {
                        toolbar.isVisible = false
                        clTopStatus.isVisible = true
                    }
                }

            })

            (toolbar.layoutParams as FrameLayout.LayoutParams).let {
                // The toolbar height is the status bar height plus 56dp, so a 63px status bar with
                // 56dp converting to 147px gives 210px.
                it.height = IoUtils.getStatusBarHeight(AppContext.getContext()) + dpToPx(56f)
                toolbar.layoutParams = it
            }
            userLink.setOnClickListener {
                // The URL comes from the tag set in updateUserInfo; a missing or non-String tag
                // ends the click, and an empty string sends no event and opens nothing.
                val url = it.tag as? String ?: return@setOnClickListener
                if (!TextUtils.isEmpty(url)) {
                    val params = Analytics.newParams().put("portal", "Mine").build()
                    EventTracker.logEventWithParams("User_Link_Click", params)
                    ContentOpener.openLink(context, url, "Open Url")
                }
            }


            //wa 群聊点击
            waGrouop.isVisible = GroupJoinHelper.shouldShowJoin()
            // Visibility is decided once here from GroupJoinHelper, so the click listener is
            // attached only when the banner is shown.
            if (waGrouop.isVisible) {
                waGrouop.setOnClickListener { onWaGroupClick(it) }
            }


        }
    }

    private fun initData() {
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // starts again with the new view because onViewCreated calls initData each time.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.userInfoFlow.collect {
                    Logger.i(TAG, "is user login $it")
                    // isLogin is updated before rendering, so the click listener works from the
                    // same state that the header shows.
                    isLogin = it.login
                    if (isLogin) {
                        showLoggedInState(it.user, it.stickerCount, it.followerCount)
                    } else {
                        showLoggedOutState(it.user, it.stickerCount, it.followerCount)
                    }
                }
            }
        }
    }

    private fun handleLoginReturn() {
        Logger.i(TAG, "login return")
        // Continues only when key_user_existed is stored as true; otherwise nothing is synced and
        // no fetch follows.
        if (Preferences.instance.getBoolean("key_user_existed", false) != true) {
            Logger.i(TAG, "login return user not exist")
            return
        }
        // Both outcomes end in fetchUserInfo, so the header is refetched either way; on success
        // the returned result is first merged through UserProfileApi.
        UserApi.syncUserInfo(false, object : HttpCallback<Result> {
            override fun onSuccess(result: Result?) {
                Logger.i(TAG, "handleUserInfoRequest onSuccess")
                UserProfileApi.mergeUser(result, false)
                viewModel.fetchUserInfo()
            }

            override fun onError(result: Result?) {
                Logger.e(TAG, result?.error)
                viewModel.fetchUserInfo()
            }

        })
    }

    /**
     * The userLink made visible here is hidden again by updateUserInfo when the user's website is
     * null or empty.
     */
    private fun showLoggedInState(user: User, stickerCount: Int, followerCount: Int) {
        binding?.run {
            userLoginTips.isVisible = false
            llFollows.isVisible = false
            userLink.isVisible = true
            profile.isVisible = true
            loginBtn.isVisible = false
        }
        updateUserInfo(true, user, stickerCount, followerCount)
    }

    /**
     * updateUserInfo may show userLink again when user.website is non-empty, even in this
     * logged-out state.
     */
    private fun showLoggedOutState(user: User, stickerCount: Int, followerCount: Int) {
        binding?.run {
            userLoginTips.isVisible = true
            llFollows.isVisible = false
            userLink.isVisible = false
            profile.isVisible = false
            loginBtn.isVisible = true
        }
        updateUserInfo(false, user, stickerCount, followerCount)
    }

    private fun onWaGroupClick(v: View?) {
        // trackWaGroupClick is passed as the callback to GroupJoinHelper.showJoinDialog, which
        // decides when the event is sent.
        GroupJoinHelper.showJoinDialog(activity) { trackWaGroupClick() }
    }

    private fun trackWaGroupClick() {
        EventTracker.logEventWithParams(
            "WAGroup_Banner_Click",
            mapOf("portal" to "Mine")
        )
    }

    private fun updateUserInfo(isLoggedIn: Boolean, user: User, stickerCount: Int, followerCount: Int) {
        // Runs in the view lifecycle scope and re-reads binding, so nothing is written after the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            binding?.run {
                // 更新背景
                if (isLoggedIn) {
                    // A logged-in user with a null pgcBackground leaves whatever image bg already
                    // shows; when logged out, bg is reset to a flat color.
                    user.pgcBackground?.let { bg.setImageURI(it.toUri()) }
                } else {
                    bg.setImageResource(R.color.color_CCCCCC)
                }

                // 同步头像
                Logger.i(TAG, "photoUrl = ${user.photoUrl}")
                if (isLoggedIn) {
                    ImageLoader.loadAvatarWithFallback(avatar.simpleDraweeView, user.photoUrl, user.name)
                } else {
                    // Builds an android.resource URI from the placeholder's package, type and
                    // entry names, so both states go through the same image loader call; an empty
                    // name is passed with it.
                    val realUri = Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(resources.getResourcePackageName(R.drawable.ic_avatar_placeholder))
                        .appendPath(resources.getResourceTypeName(R.drawable.ic_avatar_placeholder))
                        .appendPath(resources.getResourceEntryName(R.drawable.ic_avatar_placeholder))
                        .build()
                    ImageLoader.loadAvatarWithFallback(avatar.simpleDraweeView, realUri.toString(), "")
                }

                numSticker.text = stickerCount.toString()

                // Link visibility here overrides the state renderers: a null or empty website
                // hides it, and otherwise the full URL goes into the tag for the click handler
                // while the label shows UriUtils.getUrlKey of it.
                if (user.website.isNullOrEmpty()) {
                    userLink.isVisible = false
                } else {
                    userLink.isVisible = true
                    userLink.tag = user.website
                    userLink.text = UriUtils.getUrlKey(user.website)
                }

                Logger.i(TAG, "setUserInfo bio : ${user.bio}")
                if (user.bio.isNullOrEmpty()) {
                    userBio.isVisible = false
                } else {
                    userBio.isVisible = true
                    userBio.tag = user.bio
                    userBio.text = user.bio
                }
                // When logged out, the nickname shows the tips_hi greeting and the pinned toolbar
                // name is blank.
                if (isLoggedIn) {
                    userNickname.text = user.name
                    pinNameTv.text = user.name
                } else {
                    userNickname.text = getString(R.string.tips_hi)
                    pinNameTv.text = ""
                }

                // The follower and following counts are taken from the User object, in both
                // logged-in and logged-out states.
                numFollows.text = user.followers.toString()
                numFollowing.text = user.followings.toString()
            }
        }
    }

    companion object {
        private const val TAG = "MineV3Fragment"
    }
}
