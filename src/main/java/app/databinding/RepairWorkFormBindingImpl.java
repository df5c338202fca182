/*
 * Concrete binding for a repair-work form layout, built on ManholeFormBinding, with no binding
 * variables or expressions. A static table maps 42 view ids to slots 1 through 42, and the public
 * constructor has mapBindings fill a 43-slot array from the root view. The private constructor
 * casts all 42 mapped slots and passes them by position to the parent, keeping slot 0 as the root
 * LinearLayout. After that the class tracks one dirty flag: invalidateAll sets it and requests a
 * rebind, hasPendingBindings reports it, and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RepairWorkFormBindingImpl extends ManholeFormBinding  {

    /**
     * No included layouts, so every slot is filled from this layout's own views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Entries are not in slot order, and that does not matter: the slot number, not the order of
     * put calls, decides where mapBindings stores each view. Each slot from 1 to 42 is used
     * exactly once.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.cardRepairWork, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvDetailOfRepairWork, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCoverReplacementGood, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCoverReplacementBad, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtCoverReplacementDate, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtCoverRemark, 16);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCoverRepairGood, 17);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCoverRepairBad, 18);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtCoverRepairRemark, 19);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDeSiltingGood, 20);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDeSiltingBad, 21);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDeSiltingRemark, 22);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCctvGood, 23);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCctvBad, 24);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtCctvRemark, 25);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPumpSuctionGood, 26);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPumpSuctionBad, 27);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtPumpSuctionRemark, 28);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPipeRepairGood, 29);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPipeRepairBad, 30);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtPipeRepairRemark, 31);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPipeReplacementGood, 32);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPipeReplacementBad, 33);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtPipeReplacementRemark, 34);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMhYes, 35);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMhNo, 36);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMHCleaningGood, 37);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMHCleaningBad, 38);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtMHCleaningRemark, 39);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 40);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtFlowDirectionFrom, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtFlowDirectionTo, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvLandmark, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtLandMark, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDoesYes, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDoesNo, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.scrollView, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 41);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 42);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RepairWorkFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 43 is the highest slot (42) plus one, which keeps slot 0 free for the
        // root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    /**
     * The argument order is fixed by the parent constructor's parameter list. Each slot is cast to
     * the type expected at its position; for example, slot 11 is passed as a CardView and slot 15
     * as a TypefaceTextView. The layout must use those view classes at those ids, or construction
     * throws ClassCastException.
     */
    private RepairWorkFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[19]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[15]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[39]
            , (android.widget.EditText) bindings[31]
            , (android.widget.EditText) bindings[34]
            , (android.widget.EditText) bindings[28]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[38]
            , (android.widget.RadioButton) bindings[37]
            , (android.widget.RadioButton) bindings[36]
            , (android.widget.RadioButton) bindings[35]
            , (android.widget.RadioButton) bindings[30]
            , (android.widget.RadioButton) bindings[29]
            , (android.widget.RadioButton) bindings[33]
            , (android.widget.RadioButton) bindings[32]
            , (android.widget.RadioButton) bindings[27]
            , (android.widget.RadioButton) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ScrollView) bindings[4]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[42]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[41]
            );
        // Slot 0 is the root view, kept privately as a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag; setRootTag then links this binding to the root view so the
        // binding can be retrieved from it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, so hasPendingBindings reports true until executeBindings has
        // run once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag reads and writes all share this object's lock, which keeps invalidateAll,
        // hasPendingBindings and executeBindings consistent with one another.
        synchronized(this) {
                // 0x1 is the sole flag, listed as null in the mapping at the bottom, and it means
                // a full rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is still due; the all-ones starting value is
            // already replaced by 0x1 during construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId by returning true and stores nothing, because this layout
        // declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so field changes never mark this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire binding pass; no view is updated, so the form's
            // views keep whatever state other code has given them.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end
    */
}
