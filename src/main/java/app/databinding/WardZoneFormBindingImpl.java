/*
 * Looks up the views of a ward and zone form once with mapBindings, into a 12-slot array where
 * slot 0 is the root and slots 1 to 11 hold the ids in the static table. It then passes the views
 * to the superclass in its parameter order. There are no variables or observed fields, so the
 * dirty flag set by invalidateAll is the only state, and a binding pass just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class WardZoneFormBindingImpl extends WardZoneFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spZone, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spWard, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDesignation, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDepartment, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 11);
    }
    // views
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public WardZoneFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 slots: the root plus the eleven ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private WardZoneFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The department input is slot 8 and the designation input is slot 7, so the first two
        // casts run in reverse slot order. Likewise the ward spinner (slot 6) comes before the
        // zone spinner (slot 5).
        super(bindingComponent, root, 0
            , (AutoCompleteTextView) bindings[8]
            , (AutoCompleteTextView) bindings[7]
            , (ImageButton) bindings[3]
            , (LinearLayout) bindings[9]
            , (ScrollView) bindings[4]
            , (Spinner) bindings[6]
            , (Spinner) bindings[5]
            , (TypefaceTextView) bindings[2]
            , (FrameLayout) bindings[1]
            , (TypefaceTextView) bindings[11]
            , (TypefaceTextView) bindings[10]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, so hasPendingBindings stays true
        // until that pass runs.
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
        // No variable is handled here, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable field is tracked, so nothing triggers a
        // rebind from here.
        return false;
    }
}
