/*
 * Wraps the root of a progress layout that has no child views with ids, so the binding holds only
 * the root LinearLayout. Inflating and bind follow the same path as the other bindings, minus the
 * child lookups.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.evviza.android.R;

public final class CustomProgressBarBinding implements ViewBinding {
  private final LinearLayout rootView;

  private CustomProgressBarBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CustomProgressBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomProgressBarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomProgressBarBinding bind(View rootView) {
    // Casting null would succeed, so without this check a null root would be stored and would fail
    // only later, when getRoot's result is used.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new CustomProgressBarBinding((LinearLayout) rootView);
  }
}
