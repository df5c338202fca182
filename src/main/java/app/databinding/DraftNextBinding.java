/*
 * Concrete binding for a layout with no bound variables. A static table maps eight view ids to
 * array slots, the public constructor has mapBindings fill a nine-slot array, and the private
 * constructor hands those slots to ConnectingBinding by position. mDirtyFlags is the only state:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports whether it is
 * non-zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class DraftNextBinding extends ConnectingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    // view id -> index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 holds the root layout, which the private constructor
        // reads as bindings[0].
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvConnecting, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 8);
    }
    /**
     * Starts at -1, a non-zero value, so the binding reports pending work before the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public DraftNextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root at 0 plus the eight ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
 @Override

    protected void executeBindings() {
        synchronized (this) {
            // No variables exist, so executing only marks the binding clean.
            mDirtyFlags = 0L;
        }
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


    private DraftNextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,

                             Object[] bindings) {

        // Each index must match the id table: ivBack sits in slot 3 and is passed as backButton,
        // and rvConnecting in slot 5 becomes recyclerView.
        super(bindingComponent, root, 0, (ImageButton) bindings[3],

                (LinearLayout) bindings[6], (RecyclerView) bindings[5], (NestedScrollView) bindings[4],

                (TypefaceTextView) bindings[2], (FrameLayout) bindings[1],

                (TypefaceTextView) bindings[8], (TypefaceTextView) bindings[7]);

        this.rootLayout = (LinearLayout) bindings[0];

        this.rootLayout.setTag(null);

        setRootTag(root);

        // Ends construction with a rebind requested, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
