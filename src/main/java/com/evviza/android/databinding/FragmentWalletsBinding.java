/*
 * Binds the wallets screen layout, whose root is a FrameLayout, to seven typed child views.
 * inflate creates the tree from the layout resource without attaching it and passes it to bind.
 * bind finds each child by resource ID in a fixed order and then either constructs the binding or
 * throws, naming the first absent view.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class FragmentWalletsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView fragWalletCvSelected;

  @NonNull
  public final RecyclerView fragWalletRvList;

  @NonNull
  public final TextView fragWalletTvSelected;

  @NonNull
  public final ImageView navBackWallet;

  @NonNull
  public final TextView walletHeaderText;

  @NonNull
  public final ImageView walletsIvFragmentSdk;

  @NonNull
  public final CardView walletsLayoutBottomCardSdk;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentWalletsBinding(@NonNull FrameLayout rootView,
      @NonNull CardView fragWalletCvSelected, @NonNull RecyclerView fragWalletRvList,
      @NonNull TextView fragWalletTvSelected, @NonNull ImageView navBackWallet,
      @NonNull TextView walletHeaderText, @NonNull ImageView walletsIvFragmentSdk,
      @NonNull CardView walletsLayoutBottomCardSdk) {
    this.rootView = rootView;
    this.fragWalletCvSelected = fragWalletCvSelected;
    this.fragWalletRvList = fragWalletRvList;
    this.fragWalletTvSelected = fragWalletTvSelected;
    this.navBackWallet = navBackWallet;
    this.walletHeaderText = walletHeaderText;
    this.walletsIvFragmentSdk = walletsIvFragmentSdk;
    this.walletsLayoutBottomCardSdk = walletsLayoutBottomCardSdk;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false makes the call return the layout's own FrameLayout root rather than
    // the parent, which is what bind must receive; the parent is still used to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.fragment_wallets, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletsBinding bind(@NonNull View rootView) {
    // The name of each required view is recorded before its lookup so a missing one can be reported.
    String missingId;
    // A break from any check jumps past the return straight to the throw below, with missingId
    // holding the name of the failed lookup; for example, a layout lacking wallet_header_text
    // gives "Missing required view with ID: walletHeaderText".
    missingId: {
      missingId = "fragWalletCvSelected";
      CardView fragWalletCvSelected = (CardView) rootView.findViewById(R.id.frag_wallet_cv_selected);
      if (fragWalletCvSelected == null) {
        break missingId;
      }

      missingId = "fragWalletRvList";
      RecyclerView fragWalletRvList = (RecyclerView) rootView.findViewById(R.id.frag_wallet_rv_list);
      if (fragWalletRvList == null) {
        break missingId;
      }

      missingId = "fragWalletTvSelected";
      TextView fragWalletTvSelected = (TextView) rootView.findViewById(R.id.frag_wallet_tv_selected);
      if (fragWalletTvSelected == null) {
        break missingId;
      }

      missingId = "navBackWallet";
      ImageView navBackWallet = (ImageView) rootView.findViewById(R.id.nav_back_wallet);
      if (navBackWallet == null) {
        break missingId;
      }

      missingId = "walletHeaderText";
      TextView walletHeaderText = (TextView) rootView.findViewById(R.id.wallet_header_text);
      if (walletHeaderText == null) {
        break missingId;
      }

      missingId = "walletsIvFragmentSdk";
      ImageView walletsIvFragmentSdk = (ImageView) rootView.findViewById(R.id.wallets_iv_fragment_sdk);
      if (walletsIvFragmentSdk == null) {
        break missingId;
      }

      missingId = "walletsLayoutBottomCardSdk";
      CardView walletsLayoutBottomCardSdk = (CardView) rootView.findViewById(R.id.wallets_layout_bottom_card_sdk);
      if (walletsLayoutBottomCardSdk == null) {
        break missingId;
      }

      // The unchecked cast requires rootView to be a FrameLayout; any other type throws
      // ClassCastException.
      return new FragmentWalletsBinding((FrameLayout) rootView, fragWalletCvSelected,
          fragWalletRvList, fragWalletTvSelected, navBackWallet, walletHeaderText,
          walletsIvFragmentSdk, walletsLayoutBottomCardSdk);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
