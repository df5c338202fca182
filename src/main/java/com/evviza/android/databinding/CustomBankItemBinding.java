/*
 * Binds the five views of a bank list item whose root is a LinearLayout. The inflate overloads
 * build the layout and hand the root to bind. bind looks each child up by id in a fixed order and
 * throws, naming the first one that is absent; otherwise it returns a holder whose final fields
 * keep those views.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class CustomBankItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView bankImageSdk;

  public final RelativeLayout bankItemContainer;

  public final TextView itemName;

  public final LinearLayout liMain;

  public final ImageView selectedIv;

  /**
   * Private, so the only route to an instance is through bind after all five lookups have
   * succeeded.
   */
  private CustomBankItemBinding(LinearLayout rootView, ImageView bankImageSdk,
      RelativeLayout bankItemContainer, TextView itemName, LinearLayout liMain,
      ImageView selectedIv) {
    this.rootView = rootView;
    this.bankImageSdk = bankImageSdk;
    this.bankItemContainer = bankItemContainer;
    this.itemName = itemName;
    this.liMain = liMain;
    this.selectedIv = selectedIv;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CustomBankItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomBankItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when asked for, is done by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_bank_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomBankItemBinding bind(View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // A break from any check leaves missingId set to the field whose view was not found and falls
    // through to the throw below the block.
    missingId: {
      missingId = "bankImageSdk";
      ImageView bankImageSdk = rootView.findViewById(R.id.bank_image_sdk);
      if (bankImageSdk == null) {
        break missingId;
      }

      missingId = "bankItemContainer";
      RelativeLayout bankItemContainer = rootView.findViewById(R.id.bank_item_container);
      if (bankItemContainer == null) {
        break missingId;
      }

      missingId = "itemName";
      // Uses the same id, item_name, as the plain list row binding, so both read their text view
      // through R.id.item_name.
      TextView itemName = rootView.findViewById(R.id.item_name);
      if (itemName == null) {
        break missingId;
      }

      missingId = "liMain";
      LinearLayout liMain = rootView.findViewById(R.id.li_main);
      if (liMain == null) {
        break missingId;
      }

      missingId = "selectedIv";
      ImageView selectedIv = rootView.findViewById(R.id.selectedIv);
      if (selectedIv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound root is not a LinearLayout.
      return new CustomBankItemBinding((LinearLayout) rootView, bankImageSdk, bankItemContainer,
          itemName, liMain, selectedIv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
