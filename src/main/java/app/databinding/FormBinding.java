/*
 * Gives code typed access to the views of a form screen without looking them up by id. A concrete
 * subclass finds the views and passes them in through the constructor. Only six of those views are
 * kept in public final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class FormBinding extends ViewDataBinding {
  public final EditText edtAmount;

  public final TextView edtDate;

  public final EditText edtOwnername;

  public final FrameLayout flAddPhoto;

  public final LinearLayout llAddImage;

  public final TypefaceTextView tfTitle;

  /**
   * Receives every mapped view in a fixed order that the subclass must match. ivBack,
   * llButtonDraftNext, scrollView, title, tvNext and tvSaveDraft are accepted but not stored.
   */
  protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edtAmount, TextView edtDate, EditText edtOwnername, FrameLayout flAddPhoto,
      ImageButton ivBack, LinearLayout llAddImage, LinearLayout llButtonDraftNext, ScrollView scrollView,
      TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvNext,
      TypefaceTextView tvSaveDraft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtAmount = edtAmount;
    this.edtDate = edtDate;
    this.edtOwnername = edtOwnername;
    this.flAddPhoto = flAddPhoto;
    this.llAddImage = llAddImage;
    this.tfTitle = tfTitle;
  }
}
