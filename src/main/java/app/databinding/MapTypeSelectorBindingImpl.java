/*
 * Finds the three map-type options in an inflated layout through mapBindings with a 4-slot array:
 * slot 0 is the root, and slots 1 to 3 hold the standard, hybrid and satellite ids. The
 * constructor hands the options to the superclass, attaches the binding to the root and marks
 * itself dirty. Binding passes only clear that flag, because nothing is bound from data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.CheckedTypefaceTextView;

public class MapTypeSelectorBindingImpl extends MapTypeSelectorBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvStandard, 1);
        sViewsWithIds.put(R.id.tvHybrid, 2);
        sViewsWithIds.put(R.id.tvSatellite, 3);
    }
    // views
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public MapTypeSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MapTypeSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not slot order: bindings[2]
        // (hybrid), bindings[3] (satellite), then bindings[1] (standard). All three share one
        // type, so swapping them would attach the wrong view to each field without any error.
        super(bindingComponent, root, 0
            , (CheckedTypefaceTextView) bindings[2]
            , (CheckedTypefaceTextView) bindings[3]
            , (CheckedTypefaceTextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are handled, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable field is tracked, so nothing here triggers
        // a rebind.
        return false;
    }
}
