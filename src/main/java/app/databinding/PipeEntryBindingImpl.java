/*
 * Links one pipe row layout to AbstractPipeEntryBinding and binds no data. mapBindings fills a
 * six-slot array from the ids below, and the private constructor passes those views to the
 * superclass and registers this binding on the root.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class PipeEntryBindingImpl extends AbstractPipeEntryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot numbers 1 to 5 index the bindings array; slot 0 is the root LinearLayout, which gives
     * the array size of 6.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llPositive, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtType, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtPipeDiameter, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtDepthToBase, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imgDelete, 5);
    }
    private final LinearLayout rootLayout;

    public PipeEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PipeEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass parameters: delete image (slot 5), llPositive (1), depth
        // (4), diameter (3), type (2).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root's plain tag is cleared first, then setRootTag records this binding on the root
        // view.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Nonzero means a pass is pending; invalidateAll sets 1 and executeBindings resets it to 0,
     * the only work a pass does here.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
