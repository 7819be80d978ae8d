package com.bratelio.sticker.billing;

/**
 * Subscription products. A user counts as pro (UserCenter.isProUser) only when the pro type the
 * server gives the account is one of these keys; nothing in the app grants one.
 */
public final class BillingConfig {

    public static final String[] KEYS_PRO = {"pro_monthly", "pro_yearly"};

    private BillingConfig() {
    }
}
