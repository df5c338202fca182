/*
 * Looks up the views of the payment options layout once and keeps them in public final fields, so
 * callers reach each view through this object instead of repeated findViewById calls. Callers
 * start at one of the inflate methods, which build the view tree and pass its root to bind, or
 * they call bind directly on a tree they already have. bind resolves every ID in a fixed order and
 * throws a NullPointerException naming the first view it cannot find. Only after every lookup
 * succeeds does it call the private constructor, so an instance exists only when all views were
 * found. getRoot and getRootLayout return the same root FrameLayout.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evviza.android.R;

/**
 * View binding for {@code fragment_payment_options_list.xml}.
 */
public final class FragmentPaymentOptionsListBinding {

    /**
     * Root of the bound tree; bind casts the view it was given to FrameLayout, so a root of any
     * other type fails there with a ClassCastException before this field can be set.
     */
    private final FrameLayout rootView;

    /**
     * Each of these 25 fields is set once in the constructor from a lookup in bind and never
     * reassigned; because bind rejects every missing view first, none of them is null on a
     * constructed instance.
     */
    public final ImageView cardIvSdk;
    public final RelativeLayout cardLayout;
    public final TextView cardTvSdk;
    public final ImageView contactIvSdk;
    public final ImageView emiIvSdk;
    public final RelativeLayout emiLayout;
    public final TextView emiTvSdk;
    public final ImageView netBankingIvSdk;
    public final RelativeLayout netBankingLayout;
    public final TextView netBankingTvSdk;
    public final ImageView payLaterIvSdk;
    public final RelativeLayout payLaterLayout;
    public final TextView payLaterTvSdk;
    public final FrameLayout paymentOptionsContainer;
    /**
     * RecyclerView comes from AndroidX, not the platform widgets, so the layout must declare that
     * class or a subclass under this ID or the assignment in bind fails with a ClassCastException.
     */
    public final RecyclerView savedCardsRecycler;
    public final TextView savedCardsTvSdk;
    public final ImageView upiIvSdk;
    public final RelativeLayout upiLayout;
    public final TextView upiTvSdk;
    public final TextView userContactPhoneNumber;
    public final RelativeLayout userDetailsLayout;
    /**
     * Declared as plain View, so whatever view type sits under this ID is accepted without a cast
     * failure.
     */
    public final View verticalLineView;
    public final ImageView walletIvSdk;
    public final RelativeLayout walletLayout;
    public final TextView walletTvSdk;

    /**
     * Private, so bind is the only way to build an instance. Many arguments share a type, so the
     * order here must match the call at the end of bind; a swapped pair would still compile and
     * bind views to the wrong fields.
     */
    private FragmentPaymentOptionsListBinding(
            FrameLayout rootView,
            ImageView cardIvSdk,
            RelativeLayout cardLayout,
            TextView cardTvSdk,
            ImageView contactIvSdk,
            ImageView emiIvSdk,
            RelativeLayout emiLayout,
            TextView emiTvSdk,
            ImageView netBankingIvSdk,
            RelativeLayout netBankingLayout,
            TextView netBankingTvSdk,
            ImageView payLaterIvSdk,
            RelativeLayout payLaterLayout,
            TextView payLaterTvSdk,
            FrameLayout paymentOptionsContainer,
            RecyclerView savedCardsRecycler,
            TextView savedCardsTvSdk,
            ImageView upiIvSdk,
            RelativeLayout upiLayout,
            TextView upiTvSdk,
            TextView userContactPhoneNumber,
            RelativeLayout userDetailsLayout,
            View verticalLineView,
            ImageView walletIvSdk,
            RelativeLayout walletLayout,
            TextView walletTvSdk) {
        // Plain assignments with no checks; the non-null guarantee comes from bind, which rejects
        // missing views before calling here.
        this.rootView = rootView;
        this.cardIvSdk = cardIvSdk;
        this.cardLayout = cardLayout;
        this.cardTvSdk = cardTvSdk;
        this.contactIvSdk = contactIvSdk;
        this.emiIvSdk = emiIvSdk;
        this.emiLayout = emiLayout;
        this.emiTvSdk = emiTvSdk;
        this.netBankingIvSdk = netBankingIvSdk;
        this.netBankingLayout = netBankingLayout;
        this.netBankingTvSdk = netBankingTvSdk;
        this.payLaterIvSdk = payLaterIvSdk;
        this.payLaterLayout = payLaterLayout;
        this.payLaterTvSdk = payLaterTvSdk;
        this.paymentOptionsContainer = paymentOptionsContainer;
        this.savedCardsRecycler = savedCardsRecycler;
        this.savedCardsTvSdk = savedCardsTvSdk;
        this.upiIvSdk = upiIvSdk;
        this.upiLayout = upiLayout;
        this.upiTvSdk = upiTvSdk;
        this.userContactPhoneNumber = userContactPhoneNumber;
        this.userDetailsLayout = userDetailsLayout;
        this.verticalLineView = verticalLineView;
        this.walletIvSdk = walletIvSdk;
        this.walletLayout = walletLayout;
        this.walletTvSdk = walletTvSdk;
    }

    /**
     * Returns the same object as getRootLayout, widened to View for callers that need only the
     * generic type.
     */
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Gives the root with its FrameLayout type, so callers can use FrameLayout methods on it
     * without casting.
     */
    public FrameLayout getRootLayout() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root's layout attributes are not
     * turned into LayoutParams, and the caller must add the root to a container itself.
     */
    public static FragmentPaymentOptionsListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Builds the tree from the layout resource and binds it; parent may be null only when
     * attachToParent is false, because attaching calls parent.addView.
     */
    public static FragmentPaymentOptionsListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passes false to the inflater even when attaching is requested, so the inflater returns
        // the inflated root itself rather than parent, which is what bind needs; parent still
        // supplies the LayoutParams for the root.
        final View root = inflater.inflate(R.layout.fragment_payment_options_list, parent, false);
        // Attaching after inflation adds the root as the last child of parent, using the
        // LayoutParams built above; with a null parent this line throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a lookup fails the root has already been added to
        // parent and stays there.
        return bind(root);
    }

    /**
     * Accepts a tree from any source. findViewById searches the given view and all of its
     * descendants, so the views may sit at any depth. Lookups run in the order below and stop at
     * the first missing ID, so once one fails the later views are not checked.
     */
    public static FragmentPaymentOptionsListBinding bind(View rootView) {
        // One local reused for every lookup; before each findViewById it holds the ID of the
        // current step.
        int id;
        // findViewById returns a generic type, so the assignment casts the found view; a view of
        // another class under this ID throws a ClassCastException here rather than the
        // NullPointerException below.
        id = R.id.card_iv_sdk;
        ImageView cardIvSdk = rootView.findViewById(id);
        // Messages name the field, not the resource: a layout without card_iv_sdk fails here with
        // a message naming cardIvSdk.
        if (cardIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: cardIvSdk");
        }

        id = R.id.card_layout;
        RelativeLayout cardLayout = rootView.findViewById(id);
        if (cardLayout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: cardLayout");
        }

        id = R.id.card_tv_sdk;
        TextView cardTvSdk = rootView.findViewById(id);
        if (cardTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: cardTvSdk");
        }

        id = R.id.contact_iv_sdk;
        ImageView contactIvSdk = rootView.findViewById(id);
        if (contactIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: contactIvSdk");
        }

        id = R.id.emi_iv_sdk;
        ImageView emiIvSdk = rootView.findViewById(id);
        if (emiIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: emiIvSdk");
        }

        id = R.id.emi_layout;
        RelativeLayout emiLayout = rootView.findViewById(id);
        if (emiLayout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: emiLayout");
        }

        id = R.id.emi_tv_sdk;
        TextView emiTvSdk = rootView.findViewById(id);
        if (emiTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: emiTvSdk");
        }

        id = R.id.net_banking_iv_sdk;
        ImageView netBankingIvSdk = rootView.findViewById(id);
        if (netBankingIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: netBankingIvSdk");
        }

        id = R.id.net_banking_layout;
        RelativeLayout netBankingLayout = rootView.findViewById(id);
        if (netBankingLayout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: netBankingLayout");
        }

        id = R.id.net_banking_tv_sdk;
        TextView netBankingTvSdk = rootView.findViewById(id);
        if (netBankingTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: netBankingTvSdk");
        }

        id = R.id.pay_later_iv_sdk;
        ImageView payLaterIvSdk = rootView.findViewById(id);
        if (payLaterIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: payLaterIvSdk");
        }

        id = R.id.pay_later_layout;
        RelativeLayout payLaterLayout = rootView.findViewById(id);
        if (payLaterLayout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: payLaterLayout");
        }

        id = R.id.pay_later_tv_sdk;
        TextView payLaterTvSdk = rootView.findViewById(id);
        if (payLaterTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: payLaterTvSdk");
        }

        id = R.id.payment_options_container;
        FrameLayout paymentOptionsContainer = rootView.findViewById(id);
        if (paymentOptionsContainer == null) {
            throw new NullPointerException(
                    "Missing required view with ID: paymentOptionsContainer");
        }

        // Only the presence and class of the RecyclerView are checked; no adapter or layout
        // manager is set on it here.
        id = R.id.saved_cards_recycler;
        RecyclerView savedCardsRecycler = rootView.findViewById(id);
        if (savedCardsRecycler == null) {
            throw new NullPointerException(
                    "Missing required view with ID: savedCardsRecycler");
        }

        id = R.id.saved_cards_tv_sdk;
        TextView savedCardsTvSdk = rootView.findViewById(id);
        if (savedCardsTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: savedCardsTvSdk");
        }

        id = R.id.upi_iv_sdk;
        ImageView upiIvSdk = rootView.findViewById(id);
        if (upiIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiIvSdk");
        }

        id = R.id.upi_layout;
        RelativeLayout upiLayout = rootView.findViewById(id);
        if (upiLayout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiLayout");
        }

        id = R.id.upi_tv_sdk;
        TextView upiTvSdk = rootView.findViewById(id);
        if (upiTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: upiTvSdk");
        }

        id = R.id.user_contact_phone_number;
        TextView userContactPhoneNumber = rootView.findViewById(id);
        if (userContactPhoneNumber == null) {
            throw new NullPointerException(
                    "Missing required view with ID: userContactPhoneNumber");
        }

        id = R.id.user_details_layout;
        RelativeLayout userDetailsLayout = rootView.findViewById(id);
        if (userDetailsLayout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: userDetailsLayout");
        }

        // The declared type is View, so this lookup can fail only when the ID is absent, never on
        // type.
        id = R.id.vertical_line_view;
        View verticalLineView = rootView.findViewById(id);
        if (verticalLineView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: verticalLineView");
        }

        id = R.id.wallet_iv_sdk;
        ImageView walletIvSdk = rootView.findViewById(id);
        if (walletIvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: walletIvSdk");
        }

        id = R.id.wallet_layout;
        RelativeLayout walletLayout = rootView.findViewById(id);
        if (walletLayout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: walletLayout");
        }

        // Last of the 25 lookups; reaching the constructor call below means every ID resolved.
        id = R.id.wallet_tv_sdk;
        TextView walletTvSdk = rootView.findViewById(id);
        if (walletTvSdk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: walletTvSdk");
        }

        // The root is cast only now, after all lookups, so a root that is not a FrameLayout fails
        // with a ClassCastException even when every child view was found.
        return new FragmentPaymentOptionsListBinding(
                (FrameLayout) rootView,
                cardIvSdk,
                cardLayout,
                cardTvSdk,
                contactIvSdk,
                emiIvSdk,
                emiLayout,
                emiTvSdk,
                netBankingIvSdk,
                netBankingLayout,
                netBankingTvSdk,
                payLaterIvSdk,
                payLaterLayout,
                payLaterTvSdk,
                paymentOptionsContainer,
                savedCardsRecycler,
                savedCardsTvSdk,
                upiIvSdk,
                upiLayout,
                upiTvSdk,
                userContactPhoneNumber,
                userDetailsLayout,
                verticalLineView,
                walletIvSdk,
                walletLayout,
                walletTvSdk);
    }
}
