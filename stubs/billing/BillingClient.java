// Stand-in for the store's billing service (Play Billing). The code has no billing client and
// none is served here, so this one completes no purchase: every request ends with the purchase
// not completed, and the user stays unpaid (UserCenter.isProUser reads the server's pro type,
// which nothing here sets).
package billing;

import android.os.Handler;
import android.os.Looper;

public final class BillingClient {

    /** Told on the main thread how a purchase request ended. */
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean purchased);
    }

    private BillingClient() {
    }

    /** Asks for the product; the answer comes after the caller returns, as a store's does. */
    public static void purchase(String productId, PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(productId, false));
    }
}
