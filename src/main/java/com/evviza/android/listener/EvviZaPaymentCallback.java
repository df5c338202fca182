package com.evviza.android.listener;

/**
 * Receives the outcome of a payment started with EvviZa.Builder.start().
 */
public interface EvviZaPaymentCallback {

    /** The order data was not complete, so no payment screen was opened. */
    void onInitiatePaymentError(String message);

    /** The gateway answered that the order is paid. */
    void onPaymentComplete(String txnResponse, String pgDetails, String fraudDetails, String otherDetails);

    /** The gateway answered that the order is not paid. */
    void onInitiatePaymentFailure(String txnResponse, String pgDetails, String fraudDetails, String otherDetails);

    /** The user left the payment screen without paying. */
    void onPaymentCancelled(String message);
}
