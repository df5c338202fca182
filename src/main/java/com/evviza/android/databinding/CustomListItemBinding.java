/*
 * Binds an icon and a text view of a simple list row whose root is a RelativeLayout. bind finds
 * both by id, checking itemIv before itemName, and throws naming whichever is absent first. The
 * inflate overloads inflate the row and pass it to bind.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class CustomListItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView itemIv;

  public final TextView itemName;

  private CustomListItemBinding(RelativeLayout rootView, ImageView itemIv, TextView itemName) {
    this.rootView = rootView;
    this.itemIv = itemIv;
    this.itemName = itemName;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CustomListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout params; addView attaches the row afterwards when
    // attachToParent is true, and needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomListItemBinding bind(View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // A break from either check skips the return and leaves missingId naming the view that was not
    // found.
    missingId: {
      missingId = "itemIv";
      ImageView itemIv = rootView.findViewById(R.id.item_iv);
      if (itemIv == null) {
        break missingId;
      }

      missingId = "itemName";
      TextView itemName = rootView.findViewById(R.id.item_name);
      if (itemName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's root is not a RelativeLayout.
      return new CustomListItemBinding((RelativeLayout) rootView, itemIv, itemName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
