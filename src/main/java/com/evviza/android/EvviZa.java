/*
 * Collects merchant, order and optional detail values through the nested Builder, then packs them
 * into an Intent bundle and opens PaymentDetailActivity as soon as the object is constructed. Each
 * optional detail group is kept as one pipe-joined string whose defaults are empty fields, so the
 * receiving screen always gets the same number of fields. The same object is also a
 * BroadcastReceiver: it maps the integer "code" extra of an incoming Intent to the matching
 * EvviZaPaymentCallback method. Builder.start stores the new object in the static mInstance, which
 * getInstance returns; if start has not run, getInstance instead creates a bare instance whose
 * fields, callback included, are unset.
 */
package com.evviza.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evviza.android.Service.ServiceGenerator;
import com.evviza.android.UI.Activity.PaymentDetailActivity;
import com.evviza.android.Utils.CryptoUtils;
import com.evviza.android.environments.EvviZaEnvironment;
import com.evviza.android.listener.EvviZaPaymentCallback;

import java.util.ArrayList;

public class EvviZa extends BroadcastReceiver {
    /**
     * Shared slot that Builder.start overwrites and getInstance fills lazily when it is still
     * null.
     */
    private static EvviZa mInstance;
    private EvviZaPaymentCallback mCallback;
    private Context mContext;
    // ==========================================================================
    // Private Variables
    // ==========================================================================
    private EvviZaEnvironment.Environment environment;
    private String aggregator, merchantId, merchantKey, orderId,
            currency, txnType, channel, countryCode, successUrl, failureUrl;
    private String agId = "";
    private ArrayList<String> paymodeList;

    /**
     * Sent to the next screen as its decimal string, so 500 becomes "500"; a value of zero makes
     * initiatePayment reject the request.
     */
    private int orderAmount;

    /**
     * Each detail string holds pipe-separated fields, taken from the Builder's defaults or setters
     * and put into the bundle unchanged.
     */
    private String customer_details = "";
    private String pg_details = "";
    private String card_details = "";
    private String billing_details = "";
    private String shipping_details = "";
    private String item_details = "";
    private String other_details = "";
    private String upi_details = "";
    private boolean isChacksum = true;
    private Activity activity;
    private Context context;

    /**
     * Copies every Builder value first, then calls ServiceGenerator.initialize before
     * initiatePayment, so the environment is set before the payment screen starts. Constructing
     * this object therefore launches the activity as a side effect.
     */
    public EvviZa(Builder builder) {
        this.activity = builder.activity;
        this.context = builder.context;
        mCallback = builder.callback;
        this.environment = builder.environment;
        this.aggregator = builder.aggregator;
        this.merchantId = builder.merchantId;
        this.merchantKey = builder.merchantKey;
        this.orderId = builder.orderId;
        this.orderAmount = builder.orderAmount;
        this.currency = builder.currency;
        this.txnType = builder.txnType;
        this.channel = builder.channel;
        this.countryCode = builder.countryCode;
        this.successUrl = builder.successUrl;
        this.failureUrl = builder.failureUrl;
        this.paymodeList = builder.paymodeList;
        this.pg_details = builder.pg_details;
        this.customer_details = builder.customer_details;
        this.card_details = builder.card_details;
        this.billing_details = builder.billing_details;
        this.shipping_details = builder.shipping_details;
        this.item_details = builder.item_details;
        this.other_details = builder.other_details;
        this.upi_details = builder.upi_details;
        this.isChacksum = builder.isChacksum;
        ServiceGenerator.initialize(environment);
        initiatePayment();
    }

    private EvviZa() {

    }

    /*-----------------Get Instance------------*/
    // Sync instance
    public static EvviZa getInstance() {
        if (mInstance == null) {
            synchronized (EvviZa.class) {
                // The second null check inside the lock stops two threads that both saw null
                // outside it from each creating an instance.
                if (mInstance == null) {
                    mInstance = new EvviZa();
                }
            }
        }

        return mInstance;
    }

    // ==========================================================================
    // Public Methods
    // ==========================================================================
    public Context getContext() {
        return context;
    }

    /**
     * The screen opens only when activity is non-null, orderAmount is non-zero, and orderId,
     * currency, txnType, channel, successUrl, failureUrl and countryCode are all non-null and not
     * blank after trimming. Otherwise the error callback gets the data_not_accurate string. The
     * aggregator and merchant values are not part of this check.
     */
    public void initiatePayment() {

        try {
            if (activity != null && orderId != null && !orderId.trim().isEmpty() && orderAmount != 0 && currency != null && !currency.trim().isEmpty() && txnType != null && !txnType.trim().isEmpty() && channel != null && !channel.trim().isEmpty() && successUrl != null && !successUrl.trim().isEmpty() && failureUrl != null && !failureUrl.trim().isEmpty() && countryCode != null && !countryCode.trim().isEmpty()) {
                // The Intent is built from the stored context, while the stored activity is what
                // starts it.
                Intent intent = new Intent(context, PaymentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aggregator_id", aggregator);
                bundle.putString("merchantKey", merchantKey);
                bundle.putString("orderNo", orderId);
                bundle.putString("amount", String.valueOf(orderAmount));
                bundle.putString("currency", currency);
                bundle.putString("txn_type", txnType);
                bundle.putString("channel", channel);
                bundle.putString("successUrl", successUrl);
                bundle.putString("failureUrl", failureUrl);
                bundle.putString("countryCode", countryCode);
                // The payment-mode list goes in under the key "isPaymode", not under a name
                // matching the field.
                bundle.putStringArrayList("isPaymode", paymodeList);
                bundle.putString("pg_details", pg_details);
                bundle.putString("cust_details", customer_details);
                bundle.putString("card_details", card_details);
                bundle.putString("billing_details", billing_details);
                bundle.putString("shipping_details", shipping_details);
                bundle.putString("item_details", item_details);
                bundle.putString("upi_details", upi_details);
                bundle.putString("other_details", other_details);
                bundle.putBoolean("isChacksum", isChacksum);
                // merchantId is the only value passed through CryptoUtils.encrypt before it goes
                // into the bundle; every other value is stored as given.
                bundle.putString("merchantId", CryptoUtils.encrypt(merchantId, "YOUR_ENCRYPTION_KEY"));
                intent.putExtras(bundle);
                activity.startActivity(intent);

            } else {
                mCallback.onInitiatePaymentError(activity.getString(R.string.data_not_accurate));
            }
        } catch (Exception e) {
            // Any exception thrown while checking, bundling, encrypting or starting the activity
            // is reported with the same message as a failed check.
            mCallback.onInitiatePaymentError(activity.getString(R.string.data_not_accurate));
        }
    }

    // ==========================================================================
    // BroadcastReceiver
    // ==========================================================================
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the "code" extra is missing it defaults to 0, which matches no branch below, so no
        // callback fires.
        int resultCode = intent.getIntExtra("code", 0);
        String message = intent.getStringExtra("message");

        // Code 1 means complete and code 3 means failure, and both pass four response strings from
        // the extras. Codes 2 and 4 report a cancellation carrying only the "message" extra.
        if (resultCode == 2) {
            mCallback.onPaymentCancelled(message);

        } else if (resultCode == 3) {
            mCallback.onInitiatePaymentFailure(intent.getExtras().getString("txn_response"),
                    intent.getExtras().getString("pg_details"),
                    intent.getExtras().getString("fraud_details"),
                    intent.getExtras().getString("other_details"));

        } else if (resultCode == 1) {
            // Completion is reported only when the Intent carries extras.
            if (intent.getExtras() != null) {
                mCallback.onPaymentComplete(intent.getExtras().getString("txn_response"),
                        intent.getExtras().getString("pg_details"),
                        intent.getExtras().getString("fraud_details"),
                        intent.getExtras().getString("other_details"));
            }

        } else if (resultCode == 2) {
            mCallback.onPaymentCancelled(message);

        } else if (resultCode == 4) {
            mCallback.onPaymentCancelled(message);

        }

    }

    /**
     * This is a separate type from EvviZaEnvironment.Environment, which is the type the Builder
     * stores and passes to ServiceGenerator.
     */
    public enum Environment {
        TEST,
        PRODUCTION
    }

    /**
     * Every field has a default: the TEST environment, "INR", "SALE", "MOBILE", "IND", and detail
     * groups made only of separators. orderId and the amount still have to be set, because an
     * empty orderId or an amount of zero fails the check in initiatePayment.
     */
    public static class Builder {
        private final Activity activity;
        private final Context context;
        private final EvviZaPaymentCallback callback;
        private EvviZaEnvironment.Environment environment = EvviZaEnvironment.Environment.TEST;
        private String aggregator = "", merchantId = "", merchantKey = "", orderId = "";

        private int orderAmount;

        private ArrayList<String> paymodeList = new ArrayList<>();
        private String orderSubCharge = "", orderProcessingCharge = "", currency = "INR";
        private String txnType = "SALE", channel = "MOBILE", countryCode = "IND";
        private String successUrl = "http://localhost/evviza/response.php";
        private String failureUrl = "http://localhost/evviza/response.php";
        /**
         * Each default has one fewer pipe than its setter has fields: pg_details has 4 fields,
         * customer_details 5 ending in "Y", card and billing 5, shipping 7, item 3, other 6.
         * upi_details is empty by default.
         */
        private String pg_details = "|||";
        private String customer_details = "||||Y";
        private String card_details = "||||";
        private String billing_details = "||||";
        private String shipping_details = "||||||";
        private String item_details = "||";
        private String other_details = "|||||";
        private String upi_details = "";

        private boolean isChacksum = true;

        public Builder(Activity activity, Context context, EvviZaPaymentCallback callback) {
            this.activity = activity;
            this.context = context;
            this.callback = callback;
        }

        public Builder setAmount(int orderAmount) {
            this.orderAmount = orderAmount;
            return this;
        }

        public Builder setBillingDetails(String billingName, String billingAddress,
                                         String billingCity, String billingZipcode, String billingCountry) {

            // Values are joined as given, so a null argument becomes the text "null" and a value
            // that contains "|" adds extra separators.
            this.billing_details = billingName + "|" + billingAddress + "|" + billingCity + "|" + billingZipcode + "|" + billingCountry;
            return this;
        }

        public Builder setCardDetails(String cardNumber, String cardType, String cardName, String cvv, String expiryMonth) {

            this.card_details = cardNumber + "|" + cardType + "|" + cardName + "|" + cvv + "|" + expiryMonth;
            return this;
        }

        public Builder setCustomerDetails(String customerId, String customerEmail, String customerPhone, String customerIp, String customerBrowser) {

            this.customer_details = customerId + "|" + customerEmail + "|" + customerPhone + "|" + customerIp + "|" + customerBrowser;
            return this;
        }

        // Setter for Environment
        public Builder setEnvironment(EvviZaEnvironment.Environment env) {
            this.environment = env;
            return this;
        }

        public Builder setItemDetails(String itemId, String itemQty, String itemAmount) {

            // For example, setItemDetails("A1", "2", "100") stores "A1|2|100".
            this.item_details = itemId + "|" + itemQty + "|" + itemAmount;
            return this;
        }

        // Setter methods
        public Builder setMerchantDetail(String aggregator, String merchantId, String merchantKey) {
            this.aggregator = aggregator;
            this.merchantId = merchantId;
            this.merchantKey = merchantKey;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setOtherDetails(String udf1, String udf2, String udf3, String udf4, String udf5, String routingDetails) {

            // routingDetails becomes the sixth field, after the five udf values.
            this.other_details = udf1 + "|" + udf2 + "|" + udf3 + "|" + udf4 + "|" + udf5 + "|" + routingDetails;
            return this;
        }

        public Builder setPaymodeList(ArrayList<String> isPaymode) {
            // Stores the caller's list reference, so later changes to that list made before start
            // also reach the bundle.
            this.paymodeList = isPaymode;
            return this;
        }

        public Builder setPgDetails(String isCard, String isNetbanking, String isWallet, String isUpi) {
            // Joins the four flags in the order card, netbanking, wallet, upi.
            this.pg_details = isCard + "|" + isNetbanking + "|" + isWallet + "|" + isUpi;
            return this;
        }

        public Builder setResponseUrl(String response_url, String fail_response_url) {
            this.successUrl = response_url;
            this.failureUrl = fail_response_url;
            return this;
        }

        public Builder setShippingDetails(String shippingName, String shippingAddress, String shippingCity, String shippingZipcode, String shippingState, String shippingCountry, String phone) {

            // The phone number comes after the country, so the group has seven fields.
            this.shipping_details = shippingName + "|" + shippingAddress + "|" + shippingCity + "|" + shippingZipcode + "|" + shippingState
                    + "|" + shippingCountry + "|" + phone;
            return this;
        }

        public Builder setTransactionMode(String currency, String txnType, String channel, String countryCode) {
            this.currency = currency;
            this.txnType = txnType;
            this.channel = channel;
            this.countryCode = countryCode;
            return this;
        }

        public Builder setUpiDetails(String upiDetails) {
            this.upi_details = upiDetails;
            return this;
        }

        /**
         * The flag is forwarded under the bundle key "isChacksum" and defaults to true.
         */
        public Builder setchecksum(boolean isChacksum) {
            this.isChacksum = isChacksum;
            return this;
        }

        // Build method to create EvviZa instance
        public EvviZa start() {
            // Construction opens the payment screen at once. The result also replaces the shared
            // mInstance, so later getInstance calls return the most recently started object.
            mInstance = new EvviZa(this);
            return mInstance;
        }
    }
}
