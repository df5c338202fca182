/*
 * Gives typed access to the eight child views of the fragment_log_in layout, rooted at a
 * RelativeLayout. The inflate overloads build the tree and pass its root to bind. Bind finds each
 * view by id and either throws a NullPointerException naming the first missing one or builds an
 * instance whose fields are all non-null.
 */
package com.evviza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evviza.android.R;
import com.evviza.android.R;

public final class FragmentLogInBinding {
  /**
   * Private, typed to match the RelativeLayout cast in bind, and exposed through getRoot.
   */
  private final RelativeLayout rootView;

  public final TextInputLayout emaidIdTil;

  public final TextInputEditText emailIdEtLogin;

  public final TextView loginHeaderTv;

  public final TextInputEditText mobNumberEtLogin;

  public final TextInputLayout mobileNumberTil;

  public final Button proceedBtnSdkLogin;

  public final TextInputEditText usernameEtLogin;

  public final TextInputLayout usernameTil;

  /**
   * Reached only from bind with views that have already been null-checked.
   */
  private FragmentLogInBinding(RelativeLayout rootView,
      TextInputLayout emaidIdTil, TextInputEditText emailIdEtLogin,
      TextView loginHeaderTv, TextInputEditText mobNumberEtLogin,
      TextInputLayout mobileNumberTil, Button proceedBtnSdkLogin,
      TextInputEditText usernameEtLogin, TextInputLayout usernameTil) {
    this.rootView = rootView;
    this.emaidIdTil = emaidIdTil;
    this.emailIdEtLogin = emailIdEtLogin;
    this.loginHeaderTv = loginHeaderTv;
    this.mobNumberEtLogin = mobNumberEtLogin;
    this.mobileNumberTil = mobileNumberTil;
    this.proceedBtnSdkLogin = proceedBtnSdkLogin;
    this.usernameEtLogin = usernameEtLogin;
    this.usernameTil = usernameTil;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not applied until it is added
   * to a container.
   */
  public static FragmentLogInBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLogInBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that the layout's own root comes back. The optional addView
    // below is what attaches it.
    View root = inflater.inflate(R.layout.fragment_log_in, parent, false);
    // When attachToParent is true, parent must be non-null. The root is added before bind, so a
    // failed lookup still leaves it in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in alphabetical order of field name. The first null result jumps to the throw, so
   * a layout missing both email_id_et_login and username_til reports only "emailIdEtLogin".
   */
  public static FragmentLogInBinding bind(View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      // The reported name is spelled exactly as the field, "emaidIdTil". Searching logs for
      // "emailIdTil" will not match it.
      missingId = "emaidIdTil";
      TextInputLayout emaidIdTil = (TextInputLayout) rootView.findViewById(R.id.emaid_id_til);
      if (emaidIdTil == null) {
        break missingId;
      }

      missingId = "emailIdEtLogin";
      TextInputEditText emailIdEtLogin = (TextInputEditText) rootView.findViewById(R.id.email_id_et_login);
      if (emailIdEtLogin == null) {
        break missingId;
      }

      missingId = "loginHeaderTv";
      TextView loginHeaderTv = (TextView) rootView.findViewById(R.id.login_header_tv);
      if (loginHeaderTv == null) {
        break missingId;
      }

      missingId = "mobNumberEtLogin";
      TextInputEditText mobNumberEtLogin = (TextInputEditText) rootView.findViewById(R.id.mob_number_et_login);
      if (mobNumberEtLogin == null) {
        break missingId;
      }

      missingId = "mobileNumberTil";
      TextInputLayout mobileNumberTil = (TextInputLayout) rootView.findViewById(R.id.mobile_number_til);
      if (mobileNumberTil == null) {
        break missingId;
      }

      missingId = "proceedBtnSdkLogin";
      Button proceedBtnSdkLogin = (Button) rootView.findViewById(R.id.proceed_btn_sdk_login);
      if (proceedBtnSdkLogin == null) {
        break missingId;
      }

      missingId = "usernameEtLogin";
      TextInputEditText usernameEtLogin = (TextInputEditText) rootView.findViewById(R.id.username_et_login);
      if (usernameEtLogin == null) {
        break missingId;
      }

      missingId = "usernameTil";
      TextInputLayout usernameTil = (TextInputLayout) rootView.findViewById(R.id.username_til);
      if (usernameTil == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException after all eight
      // lookups succeed.
      return new FragmentLogInBinding((RelativeLayout) rootView, emaidIdTil, emailIdEtLogin,
          loginHeaderTv, mobNumberEtLogin, mobileNumberTil, proceedBtnSdkLogin, usernameEtLogin,
          usernameTil);
    }
    // Reached only through a break. missingId names the field, not the resource id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
