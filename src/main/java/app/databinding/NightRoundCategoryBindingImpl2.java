/*
 * Concrete binding for the night-round category layout: it finds its views once, then keeps the
 * list's adapter in step with the adapter variable. setAdapter or setVariable(1, ...) sets a dirty
 * bit and requests a rebind. executeBindings later clears the bits and calls list.setAdapter.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

import fieldapp.nightround.adapter.RequestTypeAdapter;

public class NightRoundCategoryBindingImpl2 extends NightRoundCategoryBinding2 {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Index 2 is the view with id title, which the constructor passes as the FrameLayout. Index 3
    // (tfTitle) becomes the title text field. list has no entry here and is found through its
    // binding tag as index 1.
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 3);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 4);
  }

  private final ConstraintLayout rootLayout;

  // bit 0: adapter changed, bit 1: everything invalidated
  private long dirtyFlags = -1;

  public NightRoundCategoryBindingImpl2(DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the slot count: the root at index 0 plus indices 1 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  @Override
  public void setAdapter(@Nullable RequestTypeAdapter adapter) {
    this.adapter = adapter;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    RequestTypeAdapter adapter = this.adapter;
    // 0x3 covers both bits, so an adapter change (1), invalidateAll (2) or the initial -1 all
    // reapply the adapter, even when it is null.
    if ((dirtyFlags & 0x3L) != 0) {
      this.list.setAdapter(adapter);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
          return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assignment overwrites any pending bits rather than ORing into them. The adapter is
        // still reapplied, because bit 1 on its own passes the 0x3 check.
        dirtyFlags = 2;
    }
    requestRebind();
  }

  private NightRoundCategoryBindingImpl2(DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    super(bindingComponent, root, 0, (ImageButton) bindings[4], (RecyclerView) bindings[1], (TypefaceTextView) bindings[3], (FrameLayout) bindings[2]
        );
    this.list.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            setAdapter((RequestTypeAdapter) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
