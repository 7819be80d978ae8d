/*
 * Fills the user page from fragment.user on the UI thread. It picks the starting tab, then sets
 * the name, description, link, avatar, follow button and counts, attaches the toolbar fade
 * listener, and chooses PGC or UGC header styling. A new task is posted through
 * fragment.bindUserInfo() after every follow toggle or successful login, so the texts,
 * visibilities and click handlers it sets follow the user's current state each time. The PGC
 * background request gets a listener holding this task, so the mask can be revealed when the image
 * lands.
 */
package app.user2;

import android.text.TextUtils;
import android.view.View;

import com.style.sticker.R;

import app.config.ConfigLoader;
import app.content.ContentOpener;
import analytics2.EventTracker;
import app.util2.Logger;
import ui.progress.ProgressDialog;
import app.util.StringUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.util.ImageLoader;

import com.calrolin.uc.UserCenter;

import sticker.helper.UserFollowHelper;

import task.UiTask;

import java.util.HashMap;

import app.drawable.AvatarDrawableProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

class BindUserInfoTask extends UiTask {

    final UserDetailFragment fragment;

    BindUserInfoTask(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Stops when the host activity is gone, so no views are touched after it is destroyed.
        if (ViewUtils.isContextInvalid(fragment.getActivity())) {
            return;
        }
        // The progress dialog is dismissed with delay 500L before anything else, so the early exit
        // below also clears it.
        ProgressDialog.dismissDelayed(fragment.getActivity(), 500L);
        // With a null user nothing can be shown, so the host activity is finished.
        if (fragment.user == null) {
            ViewUtils.finishActivity(fragment.getActivity());
            return;
        }

        // Runs only once: the flag is cleared so later rebinds keep the user's chosen tab.
        // setupTabs clears it beforehand when the portal already picked a tab.
        if (fragment.autoSelectTab) {
            fragment.autoSelectTab = false;
            int index = 0;
            long downloadStickers = fragment.user.getDownloadStickerCount();
            long publicPack = fragment.user.getUploadPackCount();
            // Tab 0 wins only when downloads outnumber packs. For example, 3 downloads and 5
            // packs, or 4 and 4, both give tab 1.
            if (downloadStickers <= publicPack) {
                index = 1;
            }
            fragment.viewPager.setCurrentItem(index);// 0表示贴纸 1表示贴纸包
        }

        fragment.userContainer.setVisibility(View.VISIBLE);

        // name is kept non-null because the letter avatar and the image fallback below both use
        // it.
        final String name;
        if (!StringUtils.isEmpty(fragment.user.getName())) {
            name = fragment.user.getName();
        } else {
            name = "";
        }
        fragment.userNameView.setText(name);
        final String desc = fragment.user.getDesc();
        if (StringUtils.isEmpty(desc)) {
            fragment.descView.setVisibility(View.GONE);
        } else {
            fragment.descView.setVisibility(View.VISIBLE);
            fragment.descView.setText(desc);
        }

        final String website = fragment.user.getWebsite();
        if (!StringUtils.isEmpty(website)) {
            String title = UriUtils.getUrlKey(website);
            fragment.linkView.setText(title);
            fragment.linkView.setVisibility(View.VISIBLE);
        } else {
            fragment.linkView.setVisibility(View.GONE);
        }

        // Without a photo URL a round letter avatar is built from the first character of name. An
        // empty name makes substring throw, which the catch turns into the default avatar.
        if (StringUtils.isEmpty(fragment.user.getPhotoUrl())) {
            try {
                AvatarDrawableProvider drawable = AvatarDrawableProvider.builder()
                        .beginConfig().bold()
                        .toUpperCase().endConfig().buildRound(name.substring(0, 1), ViewUtils.pickColorFor(name));
                fragment.avatarView.setImageDrawable(drawable);
            } catch (Throwable t) {
                fragment.avatarView.setImageResource(R.drawable.default_avatar);
            }
        } else {
            ImageLoader.loadAvatarWithFallback(fragment.avatarView, fragment.user.getPhotoUrl(), name);
        }

        // Config value 1 selects the handler that asks for login first. Any other value follows or
        // unfollows directly.
        if (ConfigLoader.getInstance().getPgcFollowLoginStateCheckIsOpen() == 1L) {
            fragment.followButton.setOnClickListener(this::followOrLogin);
        } else {
            fragment.followButton.setOnClickListener(this::followUser);
        }
        fragment.linkView.setOnClickListener(view -> onLinkClick(website, view));

        // INVISIBLE rather than GONE hides the button on the signed-in user's own page while
        // keeping its layout space.
        fragment.followButton.setVisibility(StringUtils.isSameText(UserCenter.getInstance().getUserId(),
                fragment.user.getId()) ? View.INVISIBLE : View.VISIBLE);

        if (UserFollowHelper.isFollowing(fragment.user)) {
            fragment.followButton.setBackgroundResource(R.drawable.bg_user_followed_or_chat);
            fragment.followButton.setText(fragment.getString(R.string.user_following));
            fragment.followButton.setTextColor(0xff333333);
        } else {
            fragment.followButton.setBackgroundResource(R.drawable.bg_user_follow);
            fragment.followButton.setText(fragment.getString(R.string.user_follow));
            fragment.followButton.setTextColor(0xffffffff);
        }
        if (fragment.stickerCountView != null) {
            fragment.stickerCountView.setText(String.valueOf(fragment.user.getDownloadStickerCount() + fragment.user.getUploadPackCount()));
        }
        // One is added while the current user follows this profile, then clamped at zero. For
        // example, 10 followers while following shows 11, and -1 while not following shows 0.
        fragment.followerCountView.setText(String.valueOf(Math.max(0, fragment.user.getFollowers() + (UserFollowHelper.isFollowing(fragment.user) ? 1 : 0))));
        fragment.followingCountView.setText(String.valueOf(fragment.user.getFollowings()));

        fragment.appBarLayout.addOnOffsetChangedListener(new ToolbarOffsetListener(this));

        // Makes the action bar transparent to match the expanded header before any offset arrives.
        // The offset listener starts in state 0 and skips repainting at offset 0.
        fragment.actionBarView.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
        if (fragment.user.isPGC()) {
            Logger.log("User.Detail.Fragment", "pgc");
            fragment.pgcFlagView.setVisibility(View.VISIBLE);
            if (fragment.pgcCustomContainer != null)
                fragment.pgcCustomContainer.setVisibility(View.VISIBLE);
            // The mask stays hidden until AvatarLoadListener reports the background image set.
            // With no background URL it is not revealed.
            if (fragment.pgcMaskView != null) fragment.pgcMaskView.setVisibility(View.GONE);

            String avatar = fragment.user.getPGCBackground();
            Logger.log("User.Detail.Fragment", "pgc avatar : " + avatar);
            if (!TextUtils.isEmpty(avatar)) {
                ImageRequest request = ImageRequest.fromUri(avatar);
                // Animated backgrounds play automatically. The listener receives this task so its
                // UI task can reach the fragment's mask views.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .setControllerListener(new AvatarLoadListener(this))
                        .build();
                fragment.pgcBackgroundView.setController(controller);
            } else {
                fragment.pgcBackgroundView.setImageResource(R.drawable.bg_user_page_default);
            }
        } else {
            Logger.log("User.Detail.Fragment", "ugc");
            fragment.pgcFlagView.setVisibility(View.GONE);
            fragment.pgcBackgroundView.setImageResource(R.drawable.bg_user_page_default);
            if (fragment.pgcCustomContainer != null)
                fragment.pgcCustomContainer.setVisibility(View.GONE);
        }
    }

    //私人lambdas
    private void followOrLogin(View v) {
        // When logged in, the follow is toggled and the page rebound at once. Otherwise
        // LoginCallback receives the dialog result, and only a successful login follows the user.
        if (UserCenter.getInstance().isLoggedIn()) {
            String portal = fragment.user.isPGC() ? "VUserDetail" : "UserDetail";
            UserFollowHelper.toggleFollow(fragment.user, portal);
            fragment.bindUserInfo();
        } else {
            UserCenter.showLoginDialog(fragment.getActivity().getSupportFragmentManager(), 0, "UserFollow", new LoginCallback(this));
        }
    }

    private void followUser(View view) {
        Logger.log("User.Detail.Fragment", "notifyUserInfo: mfollow click");
        String portal = fragment.user.isPGC() ? "VUserDetail" : "UserDetail";
        UserFollowHelper.toggleFollow(fragment.user, portal);
        // Rebinding re-reads the follow state, so the button style and follower count reflect the
        // toggle.
        fragment.bindUserInfo();
    }

    private void onLinkClick(final String website, View view) {
        HashMap<String, String> params = new HashMap<>();
        String title = fragment.user.isPGC() ? "VUserDetail" : "UserDetail";
        params.put("portal", title);
        EventTracker.logEventWithParams("User_Link_Click", params);
        ContentOpener.openLink(fragment.getContext(), website, "Open Url");
    }
}
