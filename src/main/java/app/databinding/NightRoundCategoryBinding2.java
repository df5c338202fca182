/*
 * Declares the binding for a night-round category screen: a RecyclerView list, a title label and a
 * RequestTypeAdapter variable that a subclass pushes into the list through setAdapter. inflate and
 * inflateWithComponent build it from a layout resource without attaching it to a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

import fieldapp.nightround.adapter.RequestTypeAdapter;

public abstract class NightRoundCategoryBinding2 extends ViewDataBinding {
  protected RequestTypeAdapter adapter;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TypefaceTextView title;

  protected NightRoundCategoryBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ivBack, RecyclerView list, TypefaceTextView title, FrameLayout titleFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.title = title;
  }

  public abstract void setAdapter(@Nullable RequestTypeAdapter adapter);

  @NonNull
  public static NightRoundCategoryBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NightRoundCategoryBinding2 inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // inflateInternal returns whatever binding the data-binding mapper produces for this layout,
    // so the cast throws ClassCastException if that is not a NightRoundCategoryBinding2. The
    // caller must add the root view to a parent itself.
    return (NightRoundCategoryBinding2)ViewDataBinding.inflateInternal(inflater, R.layout.activity_night_round_category_avtivity, null, false, bindingComponent);
  }
}
