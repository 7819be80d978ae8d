// Stand-in for the Google Play Install Referrer library (com.android.installreferrer:installreferrer),
// which no registry here serves. Only the members the app calls. There is no Play Store service to
// bind to, so a connection finishes with SERVICE_UNAVAILABLE when Play installed the app and with
// FEATURE_NOT_SUPPORTED otherwise.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

public abstract class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new LocalClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    private static final class LocalClient extends InstallReferrerClient {
        private final Context context;

        LocalClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void startConnection(InstallReferrerStateListener listener) {
            String installer = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
                } else {
                    installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                }
            } catch (Exception ignored) {
            }
            listener.onInstallReferrerSetupFinished("com.android.vending".equals(installer)
                    ? InstallReferrerResponse.SERVICE_UNAVAILABLE
                    : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
        }

        /**
         * Does nothing in this stub, where the library unbinds from the Play Store's referrer
         * service; isReady stays false either way.
         */
        @Override
        public void endConnection() {
        }

        @Override
        public ReferrerDetails getInstallReferrer() throws RemoteException {
            throw new RemoteException("Not connected to the Play Store service");
        }
    }
}
