/*
 * Binds a bank row for the dialog's list: a RelativeLayout root holding a CardView and a TextView
 * for the bank name. bind looks up the text first and the card second. It throws, naming the first
 * one not found, or else returns a holder with both. The inflate overloads inflate the row and
 * call bind.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class DialogBankRecycleItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView dialogBankRecycleItemBankText;

  public final CardView dialogBankRecycleItemContainer;

  private DialogBankRecycleItemBinding(RelativeLayout rootView, TextView dialogBankRecycleItemBankText,
      CardView dialogBankRecycleItemContainer) {
    this.rootView = rootView;
    this.dialogBankRecycleItemBankText = dialogBankRecycleItemBankText;
    this.dialogBankRecycleItemContainer = dialogBankRecycleItemContainer;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DialogBankRecycleItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBankRecycleItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is left to addView, which
    // runs only when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bank_recycle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBankRecycleItemBinding bind(View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // A break from either null check jumps past the return with missingId naming the missing view.
    missingId: {
      missingId = "dialogBankRecycleItemBankText";
      TextView dialogBankRecycleItemBankText = rootView.findViewById(R.id.dialog_bank_recycle_item_bank_text);
      if (dialogBankRecycleItemBankText == null) {
        break missingId;
      }

      missingId = "dialogBankRecycleItemContainer";
      CardView dialogBankRecycleItemContainer = rootView.findViewById(R.id.dialog_bank_recycle_item_container);
      if (dialogBankRecycleItemContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a RelativeLayout.
      return new DialogBankRecycleItemBinding((RelativeLayout) rootView,
          dialogBankRecycleItemBankText, dialogBankRecycleItemContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
