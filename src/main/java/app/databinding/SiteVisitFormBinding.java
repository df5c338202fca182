/*
 * Binds the site-visit form layout and exposes it through SiteVisitBinding: a linear root with a
 * title bar, a subtitle, a scroll view holding a list, date text, two autocomplete fields, three
 * text fields and a draft/next button row. The public constructor asks the data-binding library
 * for a 16-slot view array, with slot 0 for the root and slots 1 to 15 from the id table. The
 * private constructor then casts each slot into the superclass argument list. Nothing beyond the
 * views is bound, so the dirty flag is the only state, and executing bindings just clears it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;

public class SiteVisitFormBinding extends SiteVisitBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers must stay unique and below 16; for instance, edtAssistantCity maps to slot
        // 8 and becomes the first superclass argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtSubTitle, 4);
        sViewsWithIds.put(R.id.scrollView, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvSiteVisit, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtSiteVisitDate, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtAssistantCity, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtAssistantEngineer, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtDpmc, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtContractorRepresentative, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtRemarks, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 15);
    }


    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * All bits are set until the constructor's invalidateAll reduces it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public SiteVisitFormBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the highest slot, 15, plus one for the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private SiteVisitFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, so slots 11, 10 and 12 feed
        // txtContractorRepresentative, txtDpmc and txtRemarks in that order; reordering these
        // three EditTexts would still compile but bind the wrong fields.
        super(bindingComponent, root, 0
                , (android.widget.AutoCompleteTextView) bindings[8]
                , (android.widget.AutoCompleteTextView) bindings[9]
                , (android.widget.ImageButton) bindings[3]
                , (android.widget.LinearLayout) bindings[13]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (android.widget.ScrollView) bindings[5]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
                , (android.widget.FrameLayout) bindings[1]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[15]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[14]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[10]
                , (android.widget.EditText) bindings[12]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[7]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[4]
        );
        // The root LinearLayout from slot 0 is kept only so its layout tag can be cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so the library can return it for that view later.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind right after the views are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0, because the super call declared zero local fields.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial all-ones, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so executing simply marks the binding clean.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so any id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so nothing here ever asks for a rebind.
        return false;
    }
}
