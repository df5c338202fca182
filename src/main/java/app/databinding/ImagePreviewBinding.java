/*
 * Gives code typed access to the views of an image-preview screen and to the binding of an
 * included toolbar; a concrete subclass supplies them through the constructor. Of the fifteen
 * values passed in, only imagePreview1, imagePreviewLogo, textView and contentToolbar are kept as
 * fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class ImagePreviewBinding extends ViewDataBinding {
  public final ImageView imagePreview1;

  public final ImageView imagePreviewLogo;

  public final TextView textView;

  /**
   * Child binding for the included toolbar layout; the subclass links it to this binding so the
   * two are bound together.
   */
  public final ToolbarTitleBinding contentToolbar;

  protected ImagePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imagePreview1, ImageView imagePreview2, ImageView imagePreview3,
      ImageView imagePreview4, ImageView imagePreview5, ImageView imagePreviewLogo,
      ImageView imgQR, LinearLayout llButtonDraftNext, ConstraintLayout lytQR,
      ScrollView lytScroll, TextView textView, ToolbarTitleBinding contentToolbar,
      TypefaceTextView tvDone, TypefaceTextView tvNext, TypefaceTextView tvSaveDraft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imagePreview1 = imagePreview1;
    this.imagePreviewLogo = imagePreviewLogo;
    this.textView = textView;
    this.contentToolbar = contentToolbar;
  }
}
