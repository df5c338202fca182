/*
 * Wraps the inflated toolbar layout as a view binding. inflate builds the view tree from the
 * layout resource and hands it to bind. bind looks up each child view by resource ID and stores it
 * in a final field. getRoot returns the outer RelativeLayout. Callers either inflate a new tree or
 * bind an existing one, and in both paths the lookup order in bind decides which missing view is
 * reported first.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

/**
 * Holds the views of R.layout.evviza_toolbar_main. All twelve public fields are non-null once
 * bind returns, because a missing view makes bind throw rather than return.
 */
public final class EvvizaToolbarMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView amountCardContainerSdk;

  @NonNull
  public final View headerViewToolbarSdk;

  @NonNull
  public final RelativeLayout layoutLogoContener;

  @NonNull
  public final CardView logoContainerSdk;

  @NonNull
  public final TextView safeXOrderAmount;

  @NonNull
  public final TextView safeXOrderAmountText;

  @NonNull
  public final TextView safeXOrderId;

  @NonNull
  public final ImageView evviZaHeader;

  @NonNull
  public final ImageView evviZaLogo;

  @NonNull
  public final ImageView sdkCloseIv;

  @NonNull
  public final RelativeLayout toolbarContainer;

  @NonNull
  public final CardView topContainerSdk;

  /**
   * Private, so instances come only from bind, which calls this after every lookup has succeeded,
   * so no argument reaches it as null.
   */
  private EvvizaToolbarMainBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView amountCardContainerSdk, @NonNull View headerViewToolbarSdk,
      @NonNull RelativeLayout layoutLogoContener, @NonNull CardView logoContainerSdk,
      @NonNull TextView safeXOrderAmount, @NonNull TextView safeXOrderAmountText,
      @NonNull TextView safeXOrderId, @NonNull ImageView evviZaHeader,
      @NonNull ImageView evviZaLogo, @NonNull ImageView sdkCloseIv,
      @NonNull RelativeLayout toolbarContainer, @NonNull CardView topContainerSdk) {
    this.rootView = rootView;
    this.amountCardContainerSdk = amountCardContainerSdk;
    this.headerViewToolbarSdk = headerViewToolbarSdk;
    this.layoutLogoContener = layoutLogoContener;
    this.logoContainerSdk = logoContainerSdk;
    this.safeXOrderAmount = safeXOrderAmount;
    this.safeXOrderAmountText = safeXOrderAmountText;
    this.safeXOrderId = safeXOrderId;
    this.evviZaHeader = evviZaHeader;
    this.evviZaLogo = evviZaLogo;
    this.sdkCloseIv = sdkCloseIv;
    this.toolbarContainer = toolbarContainer;
    this.topContainerSdk = topContainerSdk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvvizaToolbarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvvizaToolbarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned View is the layout's own
    // root rather than the parent, which is the view bind must receive; the parent still supplies
    // layout params for that root.
    View root = inflater.inflate(R.layout.evviza_toolbar_main, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view that is not found, and ClassCastException if
   * rootView or a found view is not of the type its field expects.
   */
  @NonNull
  public static EvvizaToolbarMainBinding bind(@NonNull View rootView) {
    // The name of each required view is recorded before its lookup so a missing one can be reported.
    String missingId;
    // Every failed check breaks out of this labelled block, skipping the return and landing on the
    // throw with missingId still holding the name of the view that was not found.
    missingId: {
      missingId = "amountCardContainerSdk";
      CardView amountCardContainerSdk = (CardView) rootView.findViewById(R.id.amount_card_container_sdk);
      if (amountCardContainerSdk == null) {
        break missingId;
      }

      missingId = "headerViewToolbarSdk";
      View headerViewToolbarSdk = rootView.findViewById(R.id.header_view_toolbar_sdk);
      if (headerViewToolbarSdk == null) {
        break missingId;
      }

      missingId = "layoutLogoContener";
      RelativeLayout layoutLogoContener = (RelativeLayout) rootView.findViewById(R.id.layout_logo_contener);
      if (layoutLogoContener == null) {
        break missingId;
      }

      missingId = "logoContainerSdk";
      CardView logoContainerSdk = (CardView) rootView.findViewById(R.id.logo_container_sdk);
      if (logoContainerSdk == null) {
        break missingId;
      }

      missingId = "safeXOrderAmount";
      TextView safeXOrderAmount = (TextView) rootView.findViewById(R.id.safe_x_order_amount);
      if (safeXOrderAmount == null) {
        break missingId;
      }

      missingId = "safeXOrderAmountText";
      TextView safeXOrderAmountText = (TextView) rootView.findViewById(R.id.safe_x_order_amount_text);
      if (safeXOrderAmountText == null) {
        break missingId;
      }

      missingId = "safeXOrderId";
      TextView safeXOrderId = (TextView) rootView.findViewById(R.id.safe_x_order_id);
      if (safeXOrderId == null) {
        break missingId;
      }

      // The field name and the resource ID differ here, and the message uses the field name, so a
      // missing safe_x_pay_header is reported as evviZaHeader.
      missingId = "evviZaHeader";
      ImageView evviZaHeader = (ImageView) rootView.findViewById(R.id.safe_x_pay_header);
      if (evviZaHeader == null) {
        break missingId;
      }

      // Likewise a missing safe_x_pay_logo is reported as evviZaLogo.
      missingId = "evviZaLogo";
      ImageView evviZaLogo = (ImageView) rootView.findViewById(R.id.safe_x_pay_logo);
      if (evviZaLogo == null) {
        break missingId;
      }

      missingId = "sdkCloseIv";
      ImageView sdkCloseIv = (ImageView) rootView.findViewById(R.id.sdk_close_iv);
      if (sdkCloseIv == null) {
        break missingId;
      }

      missingId = "toolbarContainer";
      RelativeLayout toolbarContainer = (RelativeLayout) rootView.findViewById(R.id.toolbar_container);
      if (toolbarContainer == null) {
        break missingId;
      }

      missingId = "topContainerSdk";
      CardView topContainerSdk = (CardView) rootView.findViewById(R.id.top_container_sdk);
      if (topContainerSdk == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view that is not a RelativeLayout fails
      // here with ClassCastException even after all twelve lookups succeed.
      return new EvvizaToolbarMainBinding((RelativeLayout) rootView, amountCardContainerSdk,
          headerViewToolbarSdk, layoutLogoContener, logoContainerSdk, safeXOrderAmount,
          safeXOrderAmountText, safeXOrderId, evviZaHeader, evviZaLogo, sdkCloseIv,
          toolbarContainer, topContainerSdk);
    }
    // Reached only through a break. For example, if safeXOrderAmount is absent the lookups stop
    // there, the message ends with "safeXOrderAmount", and the later views are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
