/*
 * Looks up the 23 views of the UPI layout under a FrameLayout root and keeps them in public final
 * fields. These include AndroidX CardViews and Material text-input views alongside platform
 * widgets. Either inflate method builds the tree without letting the inflater attach it,
 * optionally adds the root to the parent, and passes it to bind. bind resolves the IDs one at a
 * time and throws a NullPointerException naming the first missing view. Only after that does it
 * call the private constructor, so no instance exists with a missing view.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evviza.android.R;

/**
 * View binding for {@code fragment_upi.xml}.
 */
public final class FragmentUpiBinding {

    /**
     * Set from the rootView that bind casts to FrameLayout; any other root type fails there with a
     * ClassCastException.
     */
    private final FrameLayout rootView;

    public final RelativeLayout bottomContainerUpiFragment;
    public final CardView cardUpiList;
    /**
     * This EditText and the TextInputEditText upiIdEtSdk below come from different IDs, so they
     * are two distinct views, each read and written separately.
     */
    public final EditText etUpiId;
    public final LinearLayout liOtherUPI;
    public final ImageView navBackUpi;
    public final TextView payUsingUpiTv;
    /**
     * The radio buttons and radioUpiGroup are bound as separate fields; nothing here checks that
     * the buttons belong to the group or sets a selection.
     */
    public final RadioButton radioGooglepay;
    public final RadioButton radioOther;
    public final RadioButton radioPhonepay;
    public final RadioButton radioQRCode;
    public final RadioGroup radioUpiGroup;
    public final RadioButton radiopaytm;
    public final TextView tvVerifyId;
    public final TextView upiFragmentDescTv;
    public final ImageView upiFragmentIv;
    public final TextView upiHeaderText;
    public final TextInputEditText upiIdEtSdk;
    /**
     * The TextInputLayout and the TextInputEditText above are stored separately; this binding does
     * not check that one wraps the other.
     */
    public final TextInputLayout upiIdTil;
    public final TextView upiIdTv;
    public final ImageView upiIvFragmentSdk;
    public final CardView upiLayoutBottomCardSdk;
    /**
     * Declared as Button, so the view under this ID must be a Button or a subclass, or bind fails
     * with a ClassCastException.
     */
    public final Button upiQrCodeDownloadBtnSdk;
    public final ImageView upiQrCodeIvSdk;

    /**
     * Private, so bind is the only way to build an instance. Several arguments share a type, such
     * as the five RadioButtons, so the order must match the call at the end of bind; a swapped
     * pair would compile and bind the wrong views.
     */
    private FragmentUpiBinding(
            FrameLayout rootView,
            RelativeLayout bottomContainerUpiFragment,
            CardView cardUpiList,
            EditText etUpiId,
            LinearLayout liOtherUPI,
            ImageView navBackUpi,
            TextView payUsingUpiTv,
            RadioButton radioGooglepay,
            RadioButton radioOther,
            RadioButton radioPhonepay,
            RadioButton radioQRCode,
            RadioGroup radioUpiGroup,
            RadioButton radiopaytm,
            TextView tvVerifyId,
            TextView upiFragmentDescTv,
            ImageView upiFragmentIv,
            TextView upiHeaderText,
            TextInputEditText upiIdEtSdk,
            TextInputLayout upiIdTil,
            TextView upiIdTv,
            ImageView upiIvFragmentSdk,
            CardView upiLayoutBottomCardSdk,
            Button upiQrCodeDownloadBtnSdk,
            ImageView upiQrCodeIvSdk) {
        // Plain assignments with no checks; bind has already rejected every missing view, so no
        // field ends up null.
        this.rootView = rootView;
        this.bottomContainerUpiFragment = bottomContainerUpiFragment;
        this.cardUpiList = cardUpiList;
        this.etUpiId = etUpiId;
        this.liOtherUPI = liOtherUPI;
        this.navBackUpi = navBackUpi;
        this.payUsingUpiTv = payUsingUpiTv;
        this.radioGooglepay = radioGooglepay;
        this.radioOther = radioOther;
        this.radioPhonepay = radioPhonepay;
        this.radioQRCode = radioQRCode;
        this.radioUpiGroup = radioUpiGroup;
        this.radiopaytm = radiopaytm;
        this.tvVerifyId = tvVerifyId;
        this.upiFragmentDescTv = upiFragmentDescTv;
        this.upiFragmentIv = upiFragmentIv;
        this.upiHeaderText = upiHeaderText;
        this.upiIdEtSdk = upiIdEtSdk;
        this.upiIdTil = upiIdTil;
        this.upiIdTv = upiIdTv;
        this.upiIvFragmentSdk = upiIvFragmentSdk;
        this.upiLayoutBottomCardSdk = upiLayoutBottomCardSdk;
        this.upiQrCodeDownloadBtnSdk = upiQrCodeDownloadBtnSdk;
        this.upiQrCodeIvSdk = upiQrCodeIvSdk;
    }

    /**
     * Same object as getRootLayout, widened to View for callers that need only the generic type.
     */
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Keeps the FrameLayout type so callers can use its methods without casting.
     */
    public FrameLayout getRootLayout() {
        return rootView;
    }

    /**
     * With no parent, the root's layout attributes are not turned into LayoutParams, and the
     * caller must add the root to a container itself.
     */
    public static FragmentUpiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because attaching calls
     * parent.addView.
     */
    public static FragmentUpiBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Always passes false so the inflater returns the inflated root rather than parent, which
        // bind needs; parent still supplies the root's LayoutParams.
        final View root = inflater.inflate(R.layout.fragment_upi, parent, false);
        // Adds the root as the last child of parent; with a null parent this throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding after attaching means a failed lookup leaves the root already inside parent.
        return bind(root);
    }

    /**
     * findViewById searches the given view and its descendants, so views may sit at any depth;
     * lookups stop at the first missing ID, and later views are not checked.
     */
    public static FragmentUpiBinding bind(View rootView) {
        // Reused for every lookup; before each findViewById it holds the ID of the current step.
        int id;
        // The generic findViewById result is cast at this assignment, so a view of another class
        // under this ID throws a ClassCastException, not the NullPointerException below.
        id = R.id.bottom_container_upi_fragment;
        RelativeLayout bottomContainerUpiFragment = rootView.findViewById(id);
        if (bottomContainerUpiFragment == null) {
            throw new NullPointerException(
                    "Missing required view with ID: bottomContainerUpiFragment");
        }

        id = R.id.card_upi_list;
        CardView cardUpiList = rootView.findViewById(id);
        if (cardUpiList == null) {
            throw new NullPointerException(
                    "Missing required view with ID: cardUpiList");
        }

        // Field names differ from resource IDs: et_UpiId is reported as etUpiId in the message
        // below.
        id = R.id.et_UpiId;
        EditText etUpiId = rootView.findViewById(id);
        if (etUpiId == null) {
            throw new NullPointerException(
                    "Missing required view with ID: etUpiId");
        }

        id = R.id.li_OtherUPI;
        LinearLayout liOtherUPI = rootView.findViewById(id);
        if (liOtherUPI == null) {
            throw new NullPointerException(
                    "Missing required view with ID: liOtherUPI");
        }

        id = R.id.nav_back_upi;
        ImageView navBackUpi = rootView.findViewById(id);
        if (navBackUpi == null) {
            throw new NullPointerException(
                    "Missing required view with ID: navBackUpi");
        }

        id = R.id.pay_using_upi_tv;
        TextView payUsingUpiTv = rootView.findViewById(id);
        if (payUsingUpiTv == null) {
            throw new NullPointerException(
                    "Missing required view with ID: payUsingUpiTv");
        }

        id = R.id.radioGooglepay;
        RadioButton radioGooglepay = rootView.findViewById(id);
        if (radioGooglepay == null) {
            throw new NullPointerException(
                    "Missing required view with ID: radioGooglepay");
        }

        id = R.id.radioOther;
        RadioButton radioOther = rootView.findViewById(id);
        if (radioOther == null) {
            throw new NullPointerException(
                    "Missing required view with ID: radioOther");
        }

        id = R.id.radioPhonepay;
        RadioButton radioPhonepay = rootView.findViewById(id);
        if (radioPhonepay == null) {
            throw new NullPointerException(
                    "Missing required view with ID: radioPhonepay");
        }

        id = R.id.radioQRCode;
        RadioButton radioQRCode = rootView.findViewById(id);
        if (radioQRCode == null) {
            throw new NullPointerException(
                    "Missing required view with ID: radioQRCode");
        }

        // The group is found by its own ID; finding it does not confirm that the buttons above are
        // its children.
        id = R.id.radioUpiGroup;
        RadioGroup radioUpiGroup = rootView.findViewById(id);
        if (radioUpiGroup == null) {
            throw new NullPointerException(
                    "Missing required view with ID: radioUpiGroup");
        }

        id = R.id.radiopaytm;
        RadioButton radiopaytm = rootView.findViewById(id);
        if (radiopaytm == null) {
            throw new NullPointerException(
                    "Missing required view with ID: radiopaytm");
        }

        id = R.id.tv_verifyId;
        TextView tvVerifyId = rootView.findViewById(id);
        if (tvVerifyId == null) {
            throw new NullPointerException(
                    "Missing required view with ID: tvVerifyId");
        }

        id = R.id.upi_fragment_desc_tv;
        TextView upiFragmentDescTv = rootView.findViewById(id);
        if (upiFragmentDescTv == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiFragmentDescTv");
        }

        id = R.id.upi_fragment_iv;
        ImageView upiFragmentIv = rootView.findViewById(id);
        if (upiFragmentIv == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiFragmentIv");
        }

        id = R.id.upi_header_text;
        TextView upiHeaderText = rootView.findViewById(id);
        if (upiHeaderText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiHeaderText");
        }

        // The Material edit text is checked only for presence and class; its text and hint are
        // left as the layout defines them.
        id = R.id.upi_id_et_sdk;
        TextInputEditText upiIdEtSdk = rootView.findViewById(id);
        if (upiIdEtSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiIdEtSdk");
        }

        id = R.id.upi_id_til;
        TextInputLayout upiIdTil = rootView.findViewById(id);
        if (upiIdTil == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiIdTil");
        }

        id = R.id.upi_id_tv;
        TextView upiIdTv = rootView.findViewById(id);
        if (upiIdTv == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiIdTv");
        }

        id = R.id.upi_iv_fragment_sdk;
        ImageView upiIvFragmentSdk = rootView.findViewById(id);
        if (upiIvFragmentSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiIvFragmentSdk");
        }

        // CardView is the AndroidX class, so the layout must declare that class or a subclass
        // under this ID.
        id = R.id.upi_layout_bottom_card_sdk;
        CardView upiLayoutBottomCardSdk = rootView.findViewById(id);
        if (upiLayoutBottomCardSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiLayoutBottomCardSdk");
        }

        id = R.id.upi_qr_code_download_btn_sdk;
        Button upiQrCodeDownloadBtnSdk = rootView.findViewById(id);
        if (upiQrCodeDownloadBtnSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiQrCodeDownloadBtnSdk");
        }

        // Last of the 23 lookups; reaching the constructor below means every ID resolved.
        id = R.id.upi_qr_code_iv_sdk;
        ImageView upiQrCodeIvSdk = rootView.findViewById(id);
        if (upiQrCodeIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiQrCodeIvSdk");
        }

        // The root is cast only after all lookups, so a non-FrameLayout root fails here even when
        // every child was found.
        return new FragmentUpiBinding(
                (FrameLayout) rootView,
                bottomContainerUpiFragment,
                cardUpiList,
                etUpiId,
                liOtherUPI,
                navBackUpi,
                payUsingUpiTv,
                radioGooglepay,
                radioOther,
                radioPhonepay,
                radioQRCode,
                radioUpiGroup,
                radiopaytm,
                tvVerifyId,
                upiFragmentDescTv,
                upiFragmentIv,
                upiHeaderText,
                upiIdEtSdk,
                upiIdTil,
                upiIdTv,
                upiIvFragmentSdk,
                upiLayoutBottomCardSdk,
                upiQrCodeDownloadBtnSdk,
                upiQrCodeIvSdk);
    }
}
