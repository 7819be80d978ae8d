/*
 * Handles the login dialog's result on the UI thread. Only the type "LOGIN_RETURN_MINE_TAG" counts
 * as success; the user is then followed unless already followed, so this path never unfollows, and
 * the page is rebound. Any other type does nothing.
 */
package app.user2;

import app.util2.Logger;
import sticker.helper.UserFollowHelper;

import task.UiTask;

class LoginSuccessTask extends UiTask {

    final LoginCallback loginCallback;
    final String result;

    LoginSuccessTask(LoginCallback loginCallback, String result) {
        this.loginCallback = loginCallback;
        this.result = result;
    }

    @Override
    public void run() {
        Logger.log("User.Detail.Fragment", "result: " + result);
        if (result.equals("LOGIN_RETURN_MINE_TAG")) {
            Logger.log("User.Detail.Fragment", "Login success");
            if (!UserFollowHelper.isFollowing(loginCallback.bindTask.fragment.user)) {
                String portal = loginCallback.bindTask.fragment.user.isPGC() ? "VUserDetail" : "UserDetail";
                UserFollowHelper.toggleFollow(loginCallback.bindTask.fragment.user, portal);
            }
            loginCallback.bindTask.fragment.bindUserInfo();
        }
    }
}
