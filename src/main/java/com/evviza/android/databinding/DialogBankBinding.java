/*
 * Binds a bank selection dialog rooted in a CardView, holding a container, a RecyclerView for the
 * list and an AppCompat SearchView. Inflating leads into bind, which finds the three children in
 * order. It throws, naming the first missing one, or else returns a holder with all of them. The
 * SearchView field is the androidx.appcompat class, so a view of another class at that id fails
 * the assignment with ClassCastException.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class DialogBankBinding implements ViewBinding {
  private final CardView rootView;

  public final RelativeLayout dialogLayoutBank;

  public final RecyclerView netbankingDialogRecycleView;

  public final SearchView netbankingDialogSearchView;

  private DialogBankBinding(CardView rootView, RelativeLayout dialogLayoutBank,
      RecyclerView netbankingDialogRecycleView, SearchView netbankingDialogSearchView) {
    this.rootView = rootView;
    this.dialogLayoutBank = dialogLayoutBank;
    this.netbankingDialogRecycleView = netbankingDialogRecycleView;
    this.netbankingDialogSearchView = netbankingDialogSearchView;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static DialogBankBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBankBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only shapes layout params; the following addView attaches
    // it when asked and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBankBinding bind(View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Any failed lookup breaks here with missingId naming it, so the constructor call is skipped
    // and the throw below runs.
    missingId: {
      missingId = "dialogLayoutBank";
      RelativeLayout dialogLayoutBank = rootView.findViewById(R.id.dialog_layout_bank);
      if (dialogLayoutBank == null) {
        break missingId;
      }

      missingId = "netbankingDialogRecycleView";
      RecyclerView netbankingDialogRecycleView = rootView.findViewById(R.id.netbanking_dialog_recycle_view);
      if (netbankingDialogRecycleView == null) {
        break missingId;
      }

      missingId = "netbankingDialogSearchView";
      SearchView netbankingDialogSearchView = rootView.findViewById(R.id.netbanking_dialog_search_view);
      if (netbankingDialogSearchView == null) {
        break missingId;
      }

      // Reached only when all three views exist; the cast throws ClassCastException if the root is
      // not a CardView.
      return new DialogBankBinding((CardView) rootView, dialogLayoutBank,
          netbankingDialogRecycleView, netbankingDialogSearchView);
    }
    // Example: a dialog layout with no netbanking_dialog_search_view yields a message ending in
    // netbankingDialogSearchView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
