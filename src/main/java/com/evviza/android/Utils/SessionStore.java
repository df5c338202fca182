package com.evviza.android.Utils;

/**
 * The payment option the user picked on the payment screen: gateway, scheme and pay mode ids.
 */
public class SessionStore {

    public static String PG_ID;
    public static String SCHEME_ID;
    public static String PAYMODE_ID;

    /** Forgets the picked option, for a new payment. */
    public static void clear() {
        PG_ID = null;
        SCHEME_ID = null;
        PAYMODE_ID = null;
    }
}
