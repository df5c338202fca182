/*
 * Gives typed access to the views of the fragment_card layout. The inflate overloads build the
 * view tree, bind looks up each of the nineteen child views by id, and the private constructor
 * only stores what bind found. Bind is the constructor's only caller and returns only after every
 * lookup succeeds, so every public field of an instance is non-null. A missing id makes bind throw
 * a NullPointerException naming the first absent field. getRoot hands back the tree's root for the
 * caller to place on screen.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evviza.android.R;
import com.evviza.android.R;

public final class FragmentCardBinding {
  /**
   * Typed as FrameLayout because bind casts the root it receives to that class. It is private and
   * reached only through getRoot.
   */
  private final FrameLayout rootView;

  public final TextView addNewCardSdkTv;

  public final RelativeLayout bottomContainer;

  public final CheckBox cardFragCheckbox;

  public final TextView cardHeaderText;

  public final ImageView cardIvFragmentSdk;

  public final CardView cardLayoutBottomCardSdk;

  public final TextInputEditText cardNumberEtSdk;

  public final TextInputLayout cardNumberTil;

  public final TextInputEditText cvvEtSdk;

  public final TextInputLayout cvvTil;

  public final LinearLayout monthCvvEtLayout;

  public final TextInputEditText monthEtSdk;

  public final TextInputLayout monthTil;

  public final TextInputEditText nameOnCardEt;

  public final TextInputLayout nameOnCardTil;

  public final ImageView navBackCard;

  public final TextView savedCardSdkTv;

  public final RecyclerView savedCardsRecycler;

  public final ImageView showHideArrowIvCards;

  /**
   * Private, so instances come only from bind, which passes only views it has already
   * null-checked. The constructor itself validates nothing and just copies the references.
   */
  private FragmentCardBinding(FrameLayout rootView, TextView addNewCardSdkTv,
      RelativeLayout bottomContainer, CheckBox cardFragCheckbox,
      TextView cardHeaderText, ImageView cardIvFragmentSdk,
      CardView cardLayoutBottomCardSdk, TextInputEditText cardNumberEtSdk,
      TextInputLayout cardNumberTil, TextInputEditText cvvEtSdk,
      TextInputLayout cvvTil, LinearLayout monthCvvEtLayout,
      TextInputEditText monthEtSdk, TextInputLayout monthTil,
      TextInputEditText nameOnCardEt, TextInputLayout nameOnCardTil,
      ImageView navBackCard, TextView savedCardSdkTv,
      RecyclerView savedCardsRecycler, ImageView showHideArrowIvCards) {
    this.rootView = rootView;
    this.addNewCardSdkTv = addNewCardSdkTv;
    this.bottomContainer = bottomContainer;
    this.cardFragCheckbox = cardFragCheckbox;
    this.cardHeaderText = cardHeaderText;
    this.cardIvFragmentSdk = cardIvFragmentSdk;
    this.cardLayoutBottomCardSdk = cardLayoutBottomCardSdk;
    this.cardNumberEtSdk = cardNumberEtSdk;
    this.cardNumberTil = cardNumberTil;
    this.cvvEtSdk = cvvEtSdk;
    this.cvvTil = cvvTil;
    this.monthCvvEtLayout = monthCvvEtLayout;
    this.monthEtSdk = monthEtSdk;
    this.monthTil = monthTil;
    this.nameOnCardEt = nameOnCardEt;
    this.nameOnCardTil = nameOnCardTil;
    this.navBackCard = navBackCard;
    this.savedCardSdkTv = savedCardSdkTv;
    this.savedCardsRecycler = savedCardsRecycler;
    this.showHideArrowIvCards = showHideArrowIvCards;
  }

  /**
   * Returns the exact root view that bind was given, not a copy. The child fields all point into
   * this same tree.
   */
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent. LayoutInflater then has nothing to build LayoutParams from, so the layout_*
   * attributes on the layout's root are not applied until the view is added to a container.
   */
  public static FragmentCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so LayoutInflater returns the layout's own root rather
    // than the parent. A non-null parent still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.fragment_card, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. The view is attached before bind runs, so a failed lookup throws after the root is
    // already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up ids on rootView, which searches rootView and all its descendants. The lookups run in
   * alphabetical order of field name, and the first null breaks out of the labeled block to the
   * throw, so only one field is ever reported. A view found under an id but of another class fails
   * its cast with ClassCastException instead.
   */
  public static FragmentCardBinding bind(View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      missingId = "addNewCardSdkTv";
      TextView addNewCardSdkTv = (TextView) rootView.findViewById(R.id.add_new_card_sdk_tv);
      if (addNewCardSdkTv == null) {
        break missingId;
      }

      missingId = "bottomContainer";
      RelativeLayout bottomContainer = (RelativeLayout) rootView.findViewById(R.id.bottom_container);
      if (bottomContainer == null) {
        break missingId;
      }

      missingId = "cardFragCheckbox";
      CheckBox cardFragCheckbox = (CheckBox) rootView.findViewById(R.id.card_frag_checkbox);
      if (cardFragCheckbox == null) {
        break missingId;
      }

      missingId = "cardHeaderText";
      TextView cardHeaderText = (TextView) rootView.findViewById(R.id.card_header_text);
      if (cardHeaderText == null) {
        break missingId;
      }

      missingId = "cardIvFragmentSdk";
      ImageView cardIvFragmentSdk = (ImageView) rootView.findViewById(R.id.card_iv_fragment_sdk);
      if (cardIvFragmentSdk == null) {
        break missingId;
      }

      missingId = "cardLayoutBottomCardSdk";
      CardView cardLayoutBottomCardSdk = (CardView) rootView.findViewById(R.id.card_layout_bottom_card_sdk);
      if (cardLayoutBottomCardSdk == null) {
        break missingId;
      }

      missingId = "cardNumberEtSdk";
      TextInputEditText cardNumberEtSdk = (TextInputEditText) rootView.findViewById(R.id.card_number_et_sdk);
      if (cardNumberEtSdk == null) {
        break missingId;
      }

      missingId = "cardNumberTil";
      TextInputLayout cardNumberTil = (TextInputLayout) rootView.findViewById(R.id.card_number_til);
      if (cardNumberTil == null) {
        break missingId;
      }

      missingId = "cvvEtSdk";
      // Example of the fixed order: if both cvv_et_sdk and month_til were absent, this lookup
      // fails first. The message would then read "Missing required view with ID: cvvEtSdk", and
      // month_til would never be checked.
      TextInputEditText cvvEtSdk = (TextInputEditText) rootView.findViewById(R.id.cvv_et_sdk);
      if (cvvEtSdk == null) {
        break missingId;
      }

      missingId = "cvvTil";
      TextInputLayout cvvTil = (TextInputLayout) rootView.findViewById(R.id.cvv_til);
      if (cvvTil == null) {
        break missingId;
      }

      missingId = "monthCvvEtLayout";
      LinearLayout monthCvvEtLayout = (LinearLayout) rootView.findViewById(R.id.month_cvv_et_layout);
      if (monthCvvEtLayout == null) {
        break missingId;
      }

      missingId = "monthEtSdk";
      TextInputEditText monthEtSdk = (TextInputEditText) rootView.findViewById(R.id.month_et_sdk);
      if (monthEtSdk == null) {
        break missingId;
      }

      missingId = "monthTil";
      TextInputLayout monthTil = (TextInputLayout) rootView.findViewById(R.id.month_til);
      if (monthTil == null) {
        break missingId;
      }

      missingId = "nameOnCardEt";
      TextInputEditText nameOnCardEt = (TextInputEditText) rootView.findViewById(R.id.name_on_card_et);
      if (nameOnCardEt == null) {
        break missingId;
      }

      missingId = "nameOnCardTil";
      TextInputLayout nameOnCardTil = (TextInputLayout) rootView.findViewById(R.id.name_on_card_til);
      if (nameOnCardTil == null) {
        break missingId;
      }

      missingId = "navBackCard";
      ImageView navBackCard = (ImageView) rootView.findViewById(R.id.nav_back_card);
      if (navBackCard == null) {
        break missingId;
      }

      missingId = "savedCardSdkTv";
      TextView savedCardSdkTv = (TextView) rootView.findViewById(R.id.saved_card_sdk_tv);
      if (savedCardSdkTv == null) {
        break missingId;
      }

      missingId = "savedCardsRecycler";
      RecyclerView savedCardsRecycler = (RecyclerView) rootView.findViewById(R.id.saved_cards_recycler);
      if (savedCardsRecycler == null) {
        break missingId;
      }

      missingId = "showHideArrowIvCards";
      ImageView showHideArrowIvCards = (ImageView) rootView.findViewById(R.id.show_hide_arrow_iv_cards);
      if (showHideArrowIvCards == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned views. The root cast throws
      // ClassCastException if rootView is not a FrameLayout, even though every child was found.
      return new FragmentCardBinding((FrameLayout) rootView, addNewCardSdkTv, bottomContainer,
          cardFragCheckbox, cardHeaderText, cardIvFragmentSdk, cardLayoutBottomCardSdk,
          cardNumberEtSdk, cardNumberTil, cvvEtSdk, cvvTil, monthCvvEtLayout, monthEtSdk, monthTil,
          nameOnCardEt, nameOnCardTil, navBackCard, savedCardSdkTv, savedCardsRecycler,
          showHideArrowIvCards);
    }
    // Reached only through a break, with missingId holding the field name rather than the resource
    // id, for example "cardNumberEtSdk" rather than card_number_et_sdk.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
