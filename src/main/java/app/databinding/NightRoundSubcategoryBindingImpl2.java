/*
 * Concrete binding for the night-round subcategory layout, whose single bound expression sets the
 * RecyclerView's adapter from the adapter variable. Construction maps the views into a 13-slot
 * array, passes them to the parent and calls invalidateAll. Calling setAdapter, or setVariable
 * with id 1, stores the adapter, marks flag 0x1 dirty and requests a rebind. executeBindings later
 * reads and clears the flags under the lock, and calls recyclerView.setAdapter whenever either
 * flag is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fieldapp.nightround.adapter.NightRoundSubCategoryAdapter;

public class NightRoundSubcategoryBindingImpl2 extends NightRoundSubcategoryBinding2  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 1 has no entry here because the RecyclerView carries a binding expression;
        // mapBindings finds it through its binding tag instead of an id.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lytAddPhoto, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lytPhoto, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.flAddPhoto, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llAddImage, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvHeaderCategory, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRemark, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rllRemark, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.etRemart, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public NightRoundSubcategoryBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0, the RecyclerView at 1 and the eleven id-mapped views at 2
        // through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private NightRoundSubcategoryBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.fendevel.smartcity311.view.TypefaceEditText) bindings[12]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.HorizontalScrollView) bindings[6]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[9]
            );
        // Removes the binding tag from the RecyclerView now that mapBindings has located it.
        this.recyclerView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidate flag. Because executeBindings tests the mask 0x3, it
                // sets the adapter even if setAdapter was never called, and passes null in that
                // case.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of the adapter property
        if (1 == variableId) {
            setAdapter((NightRoundSubCategoryAdapter) variable);
        }
        else {
            // Any id other than 1 is declined by returning false, which tells the caller the
            // variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable NightRoundSubCategoryAdapter Adapter) {
        // The RecyclerView is not touched here; the new adapter reaches it only during the next
        // executeBindings.
        this.adapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners with id 1, the adapter's binding id, before
        // scheduling the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step, so a flag set after this point is
        // kept for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The adapter is read into a local variable once, so the check and the setAdapter call
        // below use the same value.
        NightRoundSubCategoryAdapter adapter = this.adapter;
        // Example: after setAdapter alone dirtyFlags is 0x1, after invalidateAll it is 0x2, and
        // after both it is 0x3. Each of these passes the mask and sets the adapter; 0 skips the
        // call.
        if ((dirtyFlags & 0x3L) != 0) {
            this.recyclerView.setAdapter(adapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): null
    flag mapping end*/
}
