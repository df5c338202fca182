/*
 * Gives typed access to the five child views of the fragment_net_banking layout, rooted at a
 * FrameLayout. The inflate overloads build the tree and pass its root to bind. Bind finds each
 * view by id and either throws a NullPointerException naming the first missing view or returns an
 * instance whose fields are all non-null.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evviza.android.R;
import com.evviza.android.R;

public final class FragmentNetBankingBinding {
  /**
   * Private and typed as FrameLayout, matching the cast in bind. It is exposed only through
   * getRoot.
   */
  private final FrameLayout rootView;

  public final ImageView navBackNetbanking;

  public final TextView netbankingHeaderText;

  public final RecyclerView netbankingListView;

  public final CardView netbankingSelectCard;

  public final TextView netbankingSelectText;

  /**
   * Only bind calls this, after every lookup succeeded. No checks happen here.
   */
  private FragmentNetBankingBinding(FrameLayout rootView,
      ImageView navBackNetbanking, TextView netbankingHeaderText,
      RecyclerView netbankingListView, CardView netbankingSelectCard,
      TextView netbankingSelectText) {
    this.rootView = rootView;
    this.navBackNetbanking = navBackNetbanking;
    this.netbankingHeaderText = netbankingHeaderText;
    this.netbankingListView = netbankingListView;
    this.netbankingSelectCard = netbankingSelectCard;
    this.netbankingSelectText = netbankingSelectText;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not applied until the view is
   * placed in a container.
   */
  public static FragmentNetBankingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentNetBankingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that the layout's root comes back rather than the parent. A
    // non-null parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_net_banking, parent, false);
    // Requires a non-null parent when the flag is true. Attaching happens before bind, so a bind
    // failure leaves the root in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run alphabetically by field name. For example, with both netbanking_list_view and
   * netbanking_select_text absent, only "netbankingListView" is reported.
   */
  public static FragmentNetBankingBinding bind(View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      missingId = "navBackNetbanking";
      ImageView navBackNetbanking = (ImageView) rootView.findViewById(R.id.nav_back_netbanking);
      if (navBackNetbanking == null) {
        break missingId;
      }

      missingId = "netbankingHeaderText";
      TextView netbankingHeaderText = (TextView) rootView.findViewById(R.id.netbanking_header_text);
      if (netbankingHeaderText == null) {
        break missingId;
      }

      missingId = "netbankingListView";
      RecyclerView netbankingListView = (RecyclerView) rootView.findViewById(R.id.netbanking_list_view);
      if (netbankingListView == null) {
        break missingId;
      }

      missingId = "netbankingSelectCard";
      CardView netbankingSelectCard = (CardView) rootView.findViewById(R.id.netbanking_select_card);
      if (netbankingSelectCard == null) {
        break missingId;
      }

      missingId = "netbankingSelectText";
      TextView netbankingSelectText = (TextView) rootView.findViewById(R.id.netbanking_select_text);
      if (netbankingSelectText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, even when all five children
      // were found.
      return new FragmentNetBankingBinding((FrameLayout) rootView, navBackNetbanking,
          netbankingHeaderText, netbankingListView, netbankingSelectCard, netbankingSelectText);
    }
    // Reached only through a break, with missingId holding the field name rather than the resource
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
