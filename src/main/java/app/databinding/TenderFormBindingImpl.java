/*
 * Links the tender form layout's 36 views to AbstractTenderFormBinding without any data variables.
 * mapBindings uses sViewsWithIds to place every view in its array slot; the private constructor
 * casts each slot and passes it to the superclass by parameter position, then registers this
 * binding on the root. Because no expressions exist, executeBindings only clears the dirty flag,
 * and setVariable and onFieldChange always return false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class TenderFormBindingImpl extends AbstractTenderFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots follow the top-to-bottom order of the form's fields, from the title frame at 1 to the
     * next button at 35; slot 0 is the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtSubTitle, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.scrollView, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spZone, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spWard, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtTenderWorkName, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spApprovingAuthority, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llDepartment, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtDepartment, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtApprovingTenderResolutionNo, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtApprovingTenderDatePicker, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtStartDate, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtEndDate, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtNameOfRoad, 16);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtRoadResurfaceLength, 17);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtRoadResurfaceWidth, 18);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtProjectCost, 19);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtExpenditureAmount, 20);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spRoad, 21);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtRoadCarpetDetail, 22);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtNameOfPMC, 23);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtNameOfContractor, 24);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtCompletionDate, 25);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioYes, 26);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioYes, 27);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioNo, 28);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioNo, 29);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtWorkCompletionDate, 30);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtDLpStartDate, 31);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtDLpEndDate, 32);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 33);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 34);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 35);
    }
    private final LinearLayout rootLayout;

    public TenderFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 36 is the highest slot, 35, plus one; every index used below must be less than this.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private TenderFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must match the superclass parameters one for one. For example, the fifth
        // argument, slot 26, is the yes-row layout and goes to llRadioYes, while slot 28 before it
        // goes to llRadioNo. Swapping two slots of the same type still compiles but mislabels the
        // view in every field and alias built from it.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.RadioButton) bindings[29]
            , (android.widget.RadioButton) bindings[27]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.Spinner) bindings[21]
            , (android.widget.Spinner) bindings[7]
            , (android.widget.Spinner) bindings[6]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[35]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[34]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[13]
            , (android.widget.EditText) bindings[12]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[25]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[32]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[31]
            , (android.widget.EditText) bindings[11]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[15]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[23]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[18]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[14]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[4]
            , (android.widget.EditText) bindings[8]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[30]
            );
        // The plain tag on the root is cleared before setRootTag stores this binding on the root
        // view.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Any nonzero value means a pass is pending; the constructor's invalidateAll turns the initial
     * -1 into 1.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        // A pass here has nothing to write to the views; clearing the flag is its whole effect.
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
            // Sets the single pending bit under the lock before requestRebind schedules the pass
            // that clears it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
