/*
 * Binds the eleven views of the payment detail layout to typed public fields, so callers can reach
 * them without doing their own lookups. Either inflate overload builds the layout and passes its
 * root to bind. bind looks up each required child by id and either builds the holder or throws,
 * naming the first child it could not find. The root must be a RelativeLayout because bind casts
 * it to one, and every field is final and set once by the private constructor.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class ActivityPaymentDetailBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, with its concrete RelativeLayout type, so callers need no cast.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout container;

  public final RelativeLayout mainContainerSdk;

  public final LinearLayout mainTool;

  public final RelativeLayout mainToolbar;

  public final Button payOutButtonCard;

  public final ProgressBar progressBarSdk;

  public final ProgressBar progressBarSdkMain;

  public final CardView sdkUserDetailContainer;

  public final TextView userContactEmailSdk;

  public final TextView userContactNumSdk;

  public final ImageView userProfileIvSdk;

  /**
   * Private, so an instance can only come from bind, and only after every lookup has returned a
   * non-null view.
   */
  private ActivityPaymentDetailBinding(RelativeLayout rootView, RelativeLayout container,
      RelativeLayout mainContainerSdk, LinearLayout mainTool, RelativeLayout mainToolbar,
      Button payOutButtonCard, ProgressBar progressBarSdk, ProgressBar progressBarSdkMain,
      CardView sdkUserDetailContainer, TextView userContactEmailSdk, TextView userContactNumSdk,
      ImageView userProfileIvSdk) {
    this.rootView = rootView;
    this.container = container;
    this.mainContainerSdk = mainContainerSdk;
    this.mainTool = mainTool;
    this.mainToolbar = mainToolbar;
    this.payOutButtonCard = payOutButtonCard;
    this.progressBarSdk = progressBarSdk;
    this.progressBarSdkMain = progressBarSdkMain;
    this.sdkUserDetailContainer = sdkUserDetailContainer;
    this.userContactEmailSdk = userContactEmailSdk;
    this.userContactNumSdk = userContactNumSdk;
    this.userProfileIvSdk = userProfileIvSdk;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPaymentDetailBinding inflate(LayoutInflater inflater) {
    // Uses a null parent and false, so the root gets no layout params from a parent and stays
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  public static ActivityPaymentDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with false and attaches separately below. A non-null parent is still used
    // here to build the root's layout params. When attachToParent is true the parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_payment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPaymentDetailBinding bind(View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // The labeled block lets each failed lookup jump straight to the throw and skip the
    // constructor call, and missingId then names the lookup that failed. Lookups run in field
    // order, so if several views are missing only the first, for example container, is reported.
    missingId: {
      missingId = "container";
      RelativeLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      missingId = "mainContainerSdk";
      RelativeLayout mainContainerSdk = rootView.findViewById(R.id.main_container_sdk);
      if (mainContainerSdk == null) {
        break missingId;
      }

      missingId = "mainTool";
      LinearLayout mainTool = rootView.findViewById(R.id.main_tool);
      if (mainTool == null) {
        break missingId;
      }

      missingId = "mainToolbar";
      RelativeLayout mainToolbar = rootView.findViewById(R.id.main_toolbar);
      if (mainToolbar == null) {
        break missingId;
      }

      missingId = "payOutButtonCard";
      Button payOutButtonCard = rootView.findViewById(R.id.pay_out_button_card);
      if (payOutButtonCard == null) {
        break missingId;
      }

      missingId = "progressBarSdk";
      ProgressBar progressBarSdk = rootView.findViewById(R.id.progress_bar_sdk);
      if (progressBarSdk == null) {
        break missingId;
      }

      missingId = "progressBarSdkMain";
      ProgressBar progressBarSdkMain = rootView.findViewById(R.id.progress_bar_sdk_main);
      if (progressBarSdkMain == null) {
        break missingId;
      }

      missingId = "sdkUserDetailContainer";
      CardView sdkUserDetailContainer = rootView.findViewById(R.id.sdk_user_detail_container);
      if (sdkUserDetailContainer == null) {
        break missingId;
      }

      missingId = "userContactEmailSdk";
      TextView userContactEmailSdk = rootView.findViewById(R.id.user_contact_email_sdk);
      if (userContactEmailSdk == null) {
        break missingId;
      }

      missingId = "userContactNumSdk";
      TextView userContactNumSdk = rootView.findViewById(R.id.user_contact_num_sdk);
      if (userContactNumSdk == null) {
        break missingId;
      }

      missingId = "userProfileIvSdk";
      ImageView userProfileIvSdk = rootView.findViewById(R.id.user_profile_iv_sdk);
      if (userProfileIvSdk == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new ActivityPaymentDetailBinding((RelativeLayout) rootView, container,
          mainContainerSdk, mainTool, mainToolbar, payOutButtonCard, progressBarSdk,
          progressBarSdkMain, sdkUserDetailContainer, userContactEmailSdk, userContactNumSdk,
          userProfileIvSdk);
    }
    // Runs only after a break. For example, a layout without progress_bar_sdk ends here with a
    // message naming progressBarSdk.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
