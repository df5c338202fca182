/*
 * Binds the payment result layout: four text views, an image view and a WebView are looked up by
 * ID under a RelativeLayout root and held in public final fields. The inflate methods build the
 * tree and hand its root to bind. bind checks each ID in turn and throws a NullPointerException
 * naming the first missing view. Only then does it create the instance through the private
 * constructor.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evviza.android.R;

/**
 * View binding for {@code fragment_payment_result.xml}.
 */
public final class FragmentPaymentResultBinding {

    /**
     * Set from the rootView that bind casts to RelativeLayout; a root of another type fails there
     * with a ClassCastException.
     */
    private final RelativeLayout rootView;

    public final TextView paymentResultAmountTvSdk;
    public final TextView paymentResultHeaderTvSdk;
    public final TextView paymentResultOrderNoTvSdk;
    public final ImageView paymentResultStatusIvSdk;
    public final TextView paymentResultStatusTvSdk;
    /**
     * The WebView is only found and stored; no settings or content are applied to it here.
     */
    public final WebView resultUrlViewSdk;

    /**
     * Reachable only through bind, which checks every view first, so no field is null on any
     * instance.
     */
    private FragmentPaymentResultBinding(
            RelativeLayout rootView,
            TextView paymentResultAmountTvSdk,
            TextView paymentResultHeaderTvSdk,
            TextView paymentResultOrderNoTvSdk,
            ImageView paymentResultStatusIvSdk,
            TextView paymentResultStatusTvSdk,
            WebView resultUrlViewSdk) {
        this.rootView = rootView;
        this.paymentResultAmountTvSdk = paymentResultAmountTvSdk;
        this.paymentResultHeaderTvSdk = paymentResultHeaderTvSdk;
        this.paymentResultOrderNoTvSdk = paymentResultOrderNoTvSdk;
        this.paymentResultStatusIvSdk = paymentResultStatusIvSdk;
        this.paymentResultStatusTvSdk = paymentResultStatusTvSdk;
        this.resultUrlViewSdk = resultUrlViewSdk;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public RelativeLayout getRootLayout() {
        return rootView;
    }

    public static FragmentPaymentResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because attaching calls
     * parent.addView.
     */
    public static FragmentPaymentResultBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the inflated root for bind; parent
        // only supplies LayoutParams for that root.
        final View root = inflater.inflate(R.layout.fragment_payment_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding follows attaching, so a failed lookup leaves the root already added to parent.
        return bind(root);
    }

    /**
     * Lookups run in order and stop at the first missing ID; a view found with the wrong class
     * fails with a ClassCastException at its assignment instead.
     */
    public static FragmentPaymentResultBinding bind(View rootView) {
        int id;
        id = R.id.payment_result_amount_tv_sdk;
        TextView paymentResultAmountTvSdk = rootView.findViewById(id);
        if (paymentResultAmountTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: paymentResultAmountTvSdk");
        }

        id = R.id.payment_result_header_tv_sdk;
        TextView paymentResultHeaderTvSdk = rootView.findViewById(id);
        if (paymentResultHeaderTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: paymentResultHeaderTvSdk");
        }

        id = R.id.payment_result_order_no_tv_sdk;
        TextView paymentResultOrderNoTvSdk = rootView.findViewById(id);
        if (paymentResultOrderNoTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: paymentResultOrderNoTvSdk");
        }

        id = R.id.payment_result_status_iv_sdk;
        ImageView paymentResultStatusIvSdk = rootView.findViewById(id);
        if (paymentResultStatusIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: paymentResultStatusIvSdk");
        }

        id = R.id.payment_result_status_tv_sdk;
        TextView paymentResultStatusTvSdk = rootView.findViewById(id);
        if (paymentResultStatusTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: paymentResultStatusTvSdk");
        }

        id = R.id.result_url_view_sdk;
        WebView resultUrlViewSdk = rootView.findViewById(id);
        if (resultUrlViewSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: resultUrlViewSdk");
        }

        // The root cast comes after all six lookups, so a wrong root type is reported only once
        // every child has been found.
        return new FragmentPaymentResultBinding(
                (RelativeLayout) rootView,
                paymentResultAmountTvSdk,
                paymentResultHeaderTvSdk,
                paymentResultOrderNoTvSdk,
                paymentResultStatusIvSdk,
                paymentResultStatusTvSdk,
                resultUrlViewSdk);
    }
}
