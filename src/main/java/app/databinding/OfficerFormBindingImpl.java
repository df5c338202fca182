/*
 * Concrete binding for the officer form that only resolves views: it declares no variables and no
 * binding expressions. setVariable always returns false, and executeBindings just clears the dirty
 * flags. The constructor finds twelve views by id and passes them to the parent constructor. It
 * then tags the root with this binding and marks everything dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class OfficerFormBindingImpl extends OfficerFormBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each entry maps a view id to its slot in the bindings array, and index 0 is the root. The
    // constructor reads slots by these numbers. For example, date comes from slot 9 (edtDate) and
    // title from slot 2 (tfTitle), while slot 1 (R.id.title) is the FrameLayout.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
    sViewsWithIds.put(R.id.scrollView, 4);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtOfficerName, 5);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtZone, 6);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llSelectOffices, 7);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfSelectOffices, 8);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDate, 9);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 10);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 11);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 12);
  }

  private final LinearLayout rootLayout;

  private long dirtyFlags = -1;

  public OfficerFormBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 must stay one above the highest index (12) so every entry has a slot. A new view would
    // take index 13 and raise this count to 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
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
        // Any non-zero value makes hasPendingBindings return true until the next executeBindings
        // resets the flags to 0.
        dirtyFlags = 1;
    }
    requestRebind();
  }

  private OfficerFormBindingImpl(DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    super(bindingComponent, root, 0, (TypefaceTextView) bindings[9], (AutoCompleteTextView) bindings[5], (TypefaceTextView) bindings[6], (ImageButton) bindings[3], (LinearLayout) bindings[10], (LinearLayout) bindings[7], (ScrollView) bindings[4], (TypefaceTextView) bindings[8], (TypefaceTextView) bindings[2], (FrameLayout) bindings[1], (TypefaceTextView) bindings[12], (TypefaceTextView) bindings[11]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
