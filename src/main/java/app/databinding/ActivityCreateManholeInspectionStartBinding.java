/*
 * Gives the first manhole inspection step typed access to its title, its three pickers and its
 * road field. mapBindings walks the root once, using the id table from the static block, and the
 * private constructor hands each slot to the abstract superclass's fields. The layout binds no
 * variables, so the dirty-flag methods only record whether the single empty rebind has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;

/**
 * Binding implementation for activity_create_manhole_inspection_start; no bound variables.
 */
public class ActivityCreateManholeInspectionStartBinding extends CreateManholeInspectionStartBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root view; the others are found by id.
        sViewsWithIds = new SparseIntArray();
        // Each slot number must match the index that the private constructor casts. Slot 1 becomes
        // tvTitle, 2 spZone, 3 spWard, 4 spManhole and 5 etRoad, so renumbering only one side
        // would cast the wrong view or throw ClassCastException.
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.spZone, 2);
        sViewsWithIds.put(R.id.spWard, 3);
        sViewsWithIds.put(R.id.spManhole, 4);
        sViewsWithIds.put(R.id.etRoad, 5);
    }
    private final View rootLayout;
    /**
     * A non-zero value means a rebind is pending. The constructor's invalidateAll sets it to 1 and
     * executeBindings sets it back to 0.
     */
    private long mDirtyFlags = -1L;

    public ActivityCreateManholeInspectionStartBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count of 6 is the root in slot 0 plus the five id slots, so the returned array can
        // be indexed by every slot number in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityCreateManholeInspectionStartBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[5]
            , (Spinner) bindings[4]
            , (Spinner) bindings[3]
            , (Spinner) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (View) bindings[0];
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
