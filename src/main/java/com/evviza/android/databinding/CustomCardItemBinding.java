/*
 * Binds the views of a saved card item laid out inside a CardView: two input fields with their
 * labels, an image and two text views. Callers either inflate the layout or pass an existing root
 * to bind. bind checks each child in declaration order and returns a holder with all seven views,
 * or throws a NullPointerException naming the first missing one. Because the fields are final,
 * binding a different root means calling bind again and getting a new holder.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class CustomCardItemBinding implements ViewBinding {
  /**
   * Typed as CardView to match the cast in bind, so getRoot returns the card itself.
   */
  private final CardView rootView;

  public final EditText savedCardCvvEtSdk;

  public final TextView savedCardCvvTvSdk;

  public final EditText savedCardExpDateEtSdk;

  public final TextView savedCardExpDateTvSdk;

  public final ImageView savedCardIvSdk;

  public final TextView savedCardTvDescSdk;

  public final TextView savedCardTvSdk;

  private CustomCardItemBinding(CardView rootView, EditText savedCardCvvEtSdk,
      TextView savedCardCvvTvSdk, EditText savedCardExpDateEtSdk, TextView savedCardExpDateTvSdk,
      ImageView savedCardIvSdk, TextView savedCardTvDescSdk, TextView savedCardTvSdk) {
    this.rootView = rootView;
    this.savedCardCvvEtSdk = savedCardCvvEtSdk;
    this.savedCardCvvTvSdk = savedCardCvvTvSdk;
    this.savedCardExpDateEtSdk = savedCardExpDateEtSdk;
    this.savedCardExpDateTvSdk = savedCardExpDateTvSdk;
    this.savedCardIvSdk = savedCardIvSdk;
    this.savedCardTvDescSdk = savedCardTvDescSdk;
    this.savedCardTvSdk = savedCardTvSdk;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static CustomCardItemBinding inflate(LayoutInflater inflater) {
    // Null parent and false: the card is inflated without parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static CustomCardItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with false and attaches by hand only when asked, so the root is never added to the
    // parent twice; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.custom_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomCardItemBinding bind(View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Each null check breaks out of this block with missingId naming the view, which skips the
    // constructor and reaches the throw.
    missingId: {
      missingId = "savedCardCvvEtSdk";
      // This is the first lookup, so a root missing several views reports savedCardCvvEtSdk before
      // any later field.
      EditText savedCardCvvEtSdk = rootView.findViewById(R.id.saved_card_cvv_et_sdk);
      if (savedCardCvvEtSdk == null) {
        break missingId;
      }

      missingId = "savedCardCvvTvSdk";
      TextView savedCardCvvTvSdk = rootView.findViewById(R.id.saved_card_cvv_tv_sdk);
      if (savedCardCvvTvSdk == null) {
        break missingId;
      }

      missingId = "savedCardExpDateEtSdk";
      EditText savedCardExpDateEtSdk = rootView.findViewById(R.id.saved_card_exp_date_et_sdk);
      if (savedCardExpDateEtSdk == null) {
        break missingId;
      }

      missingId = "savedCardExpDateTvSdk";
      TextView savedCardExpDateTvSdk = rootView.findViewById(R.id.saved_card_exp_date_tv_sdk);
      if (savedCardExpDateTvSdk == null) {
        break missingId;
      }

      missingId = "savedCardIvSdk";
      ImageView savedCardIvSdk = rootView.findViewById(R.id.saved_card_iv_sdk);
      if (savedCardIvSdk == null) {
        break missingId;
      }

      missingId = "savedCardTvDescSdk";
      TextView savedCardTvDescSdk = rootView.findViewById(R.id.saved_card_tv_desc_sdk);
      if (savedCardTvDescSdk == null) {
        break missingId;
      }

      missingId = "savedCardTvSdk";
      TextView savedCardTvSdk = rootView.findViewById(R.id.saved_card_tv_sdk);
      if (savedCardTvSdk == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a CardView.
      return new CustomCardItemBinding((CardView) rootView, savedCardCvvEtSdk, savedCardCvvTvSdk,
          savedCardExpDateEtSdk, savedCardExpDateTvSdk, savedCardIvSdk, savedCardTvDescSdk,
          savedCardTvSdk);
    }
    // Example: a card layout without saved_card_tv_sdk produces the message ending in
    // savedCardTvSdk.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
