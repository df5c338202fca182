/*
 * Base binding for a night-round subcategory list item; it exposes nine of the item's views as
 * public fields and holds the sub-request type that the subclass displays. The constructor
 * receives twelve views in a fixed order; llRemark, lytAddPhoto and rllRemark are accepted but not
 * stored. The static inflate methods build the binding from the item_nightround_subcategory
 * layout, and the shorter one uses the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.view.TypefaceEditText;

public abstract class NightRoundSubcategoryBinding extends ViewDataBinding {
  public final TypefaceEditText etRemark;

  public final FrameLayout flAddPhoto;

  public final ImageButton imageButton;

  public final ImageView imgCheckMark;

  public final ImageView imgPhoto;

  public final ImageView imgPlus;

  public final LinearLayout lytCategory;

  public final LinearLayout lytRemark;

  public final RadioGroup rbgAns;

  /**
   * Written by setSubRequestType in the subclass and read there when bindings execute; it stays
   * null until set.
   */
  protected SubRequestType mSubRequestType;

  protected NightRoundSubcategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TypefaceEditText etRemark, FrameLayout flAddPhoto, ImageButton imageButton,
      ImageView imgCheckMark, ImageView imgPhoto, ImageView imgPlus, LinearLayout llRemark,
      LinearLayout lytAddPhoto, LinearLayout lytCategory, LinearLayout lytRemark, RadioGroup rbgAns,
      RelativeLayout rllRemark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etRemark = etRemark;
    this.flAddPhoto = flAddPhoto;
    this.imageButton = imageButton;
    this.imgCheckMark = imgCheckMark;
    this.imgPhoto = imgPhoto;
    this.imgPlus = imgPlus;
    this.lytCategory = lytCategory;
    this.lytRemark = lytRemark;
    this.rbgAns = rbgAns;
  }

  public abstract void setSubRequestType(SubRequestType subRequestType);

  public static NightRoundSubcategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NightRoundSubcategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_nightround_subcategory, parent, attachToParent, component);
  }
}
