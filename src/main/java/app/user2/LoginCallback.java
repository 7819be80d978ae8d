/*
 * Receives the result of the login dialog opened by followOrLogin. It forwards the returned type
 * to a LoginSuccessTask posted on the UI thread.
 */
package app.user2;

import androidx.annotation.NonNull;

import app.util.ThreadUtils;

import app.content.EmptyActionListener;

class LoginCallback extends EmptyActionListener {

    final BindUserInfoTask bindTask;

    LoginCallback(BindUserInfoTask bindTask) {
        this.bindTask = bindTask;
    }

    @Override
    public void onTypeSelected(@NonNull String type) {
        ThreadUtils.runOnUi(new LoginSuccessTask(this, type), 0L, 0L);
    }
}
