/*
 * Gives typed access to the eleven child views of the fragment_confirmation layout, rooted at a
 * RelativeLayout. Inflate builds the tree and hands it to bind. Bind finds each view by id, throws
 * a NullPointerException naming the first one that is missing, and otherwise passes them all to
 * the private constructor. A returned instance therefore never holds a null field.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evviza.android.R;
import com.evviza.android.R;

public final class FragmentConfirmationBinding {
  /**
   * Private and typed as RelativeLayout, matching the cast in bind. Callers get it through
   * getRoot.
   */
  private final RelativeLayout rootView;

  public final Button cancelTransactionBtnSdk;

  public final EditText cancellationFeedbackEt;

  public final RadioButton cardNotListedRadio;

  public final ImageView closeCancellationDialog;

  public final TextView confirmationHeaderText;

  public final RadioButton currencyNotCompatibleRadio;

  public final RadioButton modifyRadio;

  public final RadioButton notInterestedPurchaseRadio;

  public final RadioButton otherReasonRadio;

  public final RadioButton payWithOtherOptionRadio;

  public final RadioGroup radioGroup;

  /**
   * Only bind calls this, after every lookup has succeeded. Nothing is checked or copied here.
   */
  private FragmentConfirmationBinding(RelativeLayout rootView,
      Button cancelTransactionBtnSdk, EditText cancellationFeedbackEt,
      RadioButton cardNotListedRadio, ImageView closeCancellationDialog,
      TextView confirmationHeaderText, RadioButton currencyNotCompatibleRadio,
      RadioButton modifyRadio, RadioButton notInterestedPurchaseRadio,
      RadioButton otherReasonRadio, RadioButton payWithOtherOptionRadio,
      RadioGroup radioGroup) {
    this.rootView = rootView;
    this.cancelTransactionBtnSdk = cancelTransactionBtnSdk;
    this.cancellationFeedbackEt = cancellationFeedbackEt;
    this.cardNotListedRadio = cardNotListedRadio;
    this.closeCancellationDialog = closeCancellationDialog;
    this.confirmationHeaderText = confirmationHeaderText;
    this.currencyNotCompatibleRadio = currencyNotCompatibleRadio;
    this.modifyRadio = modifyRadio;
    this.notInterestedPurchaseRadio = notInterestedPurchaseRadio;
    this.otherReasonRadio = otherReasonRadio;
    this.payWithOtherOptionRadio = payWithOtherOptionRadio;
    this.radioGroup = radioGroup;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no container to be resolved
   * against until the view is added somewhere.
   */
  public static FragmentConfirmationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentConfirmationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the returned view is the layout's own root and not the
    // parent. A non-null parent still shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_confirmation, parent, false);
    // A true flag with a null parent fails on addView. Attaching happens before bind, so a bind
    // failure leaves the root already inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById searches the whole tree under rootView, so the radio buttons are found
   * directly, whether or not they sit inside radioGroup. Lookups run alphabetically by field name,
   * and the first null one ends the block.
   */
  public static FragmentConfirmationBinding bind(View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      missingId = "cancelTransactionBtnSdk";
      Button cancelTransactionBtnSdk = (Button) rootView.findViewById(R.id.cancel_transaction_btn_sdk);
      if (cancelTransactionBtnSdk == null) {
        break missingId;
      }

      missingId = "cancellationFeedbackEt";
      EditText cancellationFeedbackEt = (EditText) rootView.findViewById(R.id.cancellation_feedback_et);
      if (cancellationFeedbackEt == null) {
        break missingId;
      }

      missingId = "cardNotListedRadio";
      // Example: if card_not_listed_radio and modify_radio were both absent, this lookup fails
      // first. The exception then names only "cardNotListedRadio".
      RadioButton cardNotListedRadio = (RadioButton) rootView.findViewById(R.id.card_not_listed_radio);
      if (cardNotListedRadio == null) {
        break missingId;
      }

      missingId = "closeCancellationDialog";
      ImageView closeCancellationDialog = (ImageView) rootView.findViewById(R.id.close_cancellation_dialog);
      if (closeCancellationDialog == null) {
        break missingId;
      }

      missingId = "confirmationHeaderText";
      TextView confirmationHeaderText = (TextView) rootView.findViewById(R.id.confirmation_header_text);
      if (confirmationHeaderText == null) {
        break missingId;
      }

      missingId = "currencyNotCompatibleRadio";
      RadioButton currencyNotCompatibleRadio = (RadioButton) rootView.findViewById(R.id.currency_not_compatible_radio);
      if (currencyNotCompatibleRadio == null) {
        break missingId;
      }

      missingId = "modifyRadio";
      RadioButton modifyRadio = (RadioButton) rootView.findViewById(R.id.modify_radio);
      if (modifyRadio == null) {
        break missingId;
      }

      missingId = "notInterestedPurchaseRadio";
      RadioButton notInterestedPurchaseRadio = (RadioButton) rootView.findViewById(R.id.not_interested_purchase_radio);
      if (notInterestedPurchaseRadio == null) {
        break missingId;
      }

      missingId = "otherReasonRadio";
      RadioButton otherReasonRadio = (RadioButton) rootView.findViewById(R.id.other_reason_radio);
      if (otherReasonRadio == null) {
        break missingId;
      }

      missingId = "payWithOtherOptionRadio";
      RadioButton payWithOtherOptionRadio = (RadioButton) rootView.findViewById(R.id.pay_with_other_option_radio);
      if (payWithOtherOptionRadio == null) {
        break missingId;
      }

      missingId = "radioGroup";
      // Looked up last because of the alphabetical order. So if it and any radio button were both
      // missing, the button's name is the one reported.
      RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
      if (radioGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even when all eleven
      // children were found.
      return new FragmentConfirmationBinding((RelativeLayout) rootView, cancelTransactionBtnSdk,
          cancellationFeedbackEt, cardNotListedRadio, closeCancellationDialog,
          confirmationHeaderText, currencyNotCompatibleRadio, modifyRadio, notInterestedPurchaseRadio,
          otherReasonRadio, payWithOtherOptionRadio, radioGroup);
    }
    // Only reachable by a break. The message carries the field name from the last missingId
    // assignment, not the resource id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
