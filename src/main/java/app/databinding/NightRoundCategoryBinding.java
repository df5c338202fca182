/*
 * Base binding for a night-round category list item; it exposes the root layout and holds the
 * request type that the subclass displays. The static inflate methods build it from the
 * item_nightround_category layout, and the shorter one uses the app-wide default binding
 * component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.RequestType;

public abstract class NightRoundCategoryBinding extends ViewDataBinding {
  public final LinearLayout root;

  /**
   * Set only through setRequestType in the subclass, which also schedules a rebind.
   */
  protected RequestType mRequestType;

  protected NightRoundCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }

  public abstract void setRequestType(RequestType requestType);

  public static NightRoundCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NightRoundCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_nightround_category, parent, attachToParent, component);
  }
}
