/*
 * Binds a form layout whose CoordinatorLayout root holds a LinearLayout that includes a toolbar
 * layout, and exposes its spinners, address field and photo widgets through SpinnerFormBinding.
 * The public constructor has the data-binding library collect the views into a 15-slot array, and
 * the private constructor casts each slot into the superclass fields. Refresh work is shared with
 * the included toolbar binding: invalidating, checking for pending work and executing bindings
 * each also act on contentToolbar. No variables or observable fields are bound, so executing
 * bindings here only clears the dirty state.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;

public class ChallanFormBinding extends SpinnerFormBinding {
    /**
     * Sized to 15 to match the slot count given to mapBindings; only slot 1 carries an include.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(15);
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 1, the inner LinearLayout, holds one include tagged content_toolbar, and its
        // binding goes into slot 2, which is why bindings[2] is cast to ToolbarTitleBinding below.
        sIncludes.setIncludes(1, new String[]{"content_toolbar"}, new int[]{2}, new int[]{R.layout.content_toolbar});
        // Maps view ids to slots 3 through 14, because slot 0 is the root and slots 1 and 2 belong
        // to the include; a new id needs a fresh slot and a larger size in both places that say
        // 15.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvPhotoCount, 3);
        sViewsWithIds.put(R.id.flAddPhoto, 4);
        sViewsWithIds.put(R.id.llAddImage, 5);
        sViewsWithIds.put(R.id.spinnerSelectDepartment, 6);
        sViewsWithIds.put(R.id.llChallanType, 7);
        sViewsWithIds.put(R.id.tfStaffFieldReports, 8);
        sViewsWithIds.put(R.id.spinnerSelectChallan, 9);
        sViewsWithIds.put(R.id.llAmc, 10);
        sViewsWithIds.put(R.id.spZone, 11);
        sViewsWithIds.put(R.id.spWard, 12);
        sViewsWithIds.put(R.id.tvOffenderContact, 13);
        sViewsWithIds.put(R.id.edtAddress, 14);
    }


    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to a single
     * bit.
     */
    private long mDirtyFlags = -1L;

    public ChallanFormBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ChallanFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one local field; each cast must match the view type in the layout or it throws
        // ClassCastException, e.g. slot 14 from edtAddress must be an EditText.
        super(bindingComponent, root, 1
                , (android.widget.EditText) bindings[14]
                , (android.widget.FrameLayout) bindings[4]
                , (ToolbarTitleBinding) bindings[2]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.Spinner) bindings[12]
                , (android.widget.Spinner) bindings[11]
                , (android.widget.Spinner) bindings[9]
                , (android.widget.Spinner) bindings[6]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[8]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[13]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[3]
        );
        // Makes this binding the container of the included toolbar binding, so the toolbar's
        // rebind requests are forwarded here.
        setContainedBinding(this.contentToolbar);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clearing the tag removes the layout marker that mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 (0x2) lies just past the single local field slot declared in the super call.
            mDirtyFlags = 0x2L;
        }
        // A full refresh of this form must also refresh the toolbar, which keeps its own dirty
        // state.
        contentToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending work for this binding.
        if (contentToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings after this binding's own flags are cleared.
        executeBindingsOn(contentToolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false because the layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }
}
