/*
 * Abstract data-binding base for the night-round subcategory layout. It exposes a RecyclerView, a
 * frame layout, a linear layout and a header text view, plus one bindable adapter variable. The
 * static inflate methods inflate the layout through DataBindingUtil and return the concrete
 * subclass. setAdapter is left to that subclass, which stores the adapter in the protected field
 * that getAdapter reads.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceEditText;
import com.fendevel.smartcity311.view.TypefaceTextView;

import fieldapp.nightround.adapter.NightRoundSubCategoryAdapter;

public abstract class NightRoundSubcategoryBinding2 extends ViewDataBinding {

  /**
   * Written only by the subclass's setAdapter, and read both by getAdapter and by the subclass
   * when it binds the RecyclerView.
   */
  protected NightRoundSubCategoryAdapter adapter;
  @NonNull
  public final FrameLayout frameLayout;
  @NonNull
  public final LinearLayout linearLayout;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final TypefaceTextView headerCategory;



  /**
   * Arguments come by position; frameLayout is taken from flAddPhoto and linearLayout from
   * llAddImage.
   */
  protected NightRoundSubcategoryBinding2(Object _bindingComponent, View _root, int _localFieldCount, TypefaceEditText etRemart, FrameLayout flAddPhoto,
      ImageButton ivBack, LinearLayout llAddImage, LinearLayout llRemark, RecyclerView recyclerView, LinearLayout lytAddPhoto, HorizontalScrollView lytPhoto,
      RelativeLayout rllRemark, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvHeaderCategory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = flAddPhoto;
    this.linearLayout = llAddImage;
    this.recyclerView = recyclerView;
    this.headerCategory = tfTitle;
  }

  @NonNull
  public static NightRoundSubcategoryBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default DataBindingComponent, which can be null if none was registered.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NightRoundSubcategoryBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The layout is inflated with no parent and attachToParent set to false, so the caller must
    // add the binding's root view to a hierarchy itself.
    return (NightRoundSubcategoryBinding2)ViewDataBinding.inflateInternal(inflater, R.layout.activity_night_round_subcategory, null, false, component);
  }

  /**
   * An implementation must store the adapter and schedule a rebind so that the change reaches the
   * RecyclerView.
   */
  public abstract void setAdapter(@Nullable NightRoundSubCategoryAdapter adapter);

  @Nullable
  public NightRoundSubCategoryAdapter getAdapter() {
    return adapter;
  }
}
