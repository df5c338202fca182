/*
 * Binds a form layout with four yes/no sections named for road erosion before and after the
 * monsoon, any erosion and any repairs. Each section is built from two radio rows, a container, a
 * RecyclerView and a remarks field, and the form ends with one more text field and save-draft and
 * next actions. The public constructor has the data-binding library collect 37 views, with the
 * root in slot 0 and the rest from the id table, and the private constructor casts them into the
 * FormBaseBinding fields. No variables, includes or observed fields are bound, so the only state
 * is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class MonsoonRoadErosionBinding extends FormBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each question group takes seven consecutive slots, e.g. 5 to 11 for the first: yes row,
        // yes radio, no row, no radio, container, list and remarks; the next groups use 12 to 18,
        // 19 to 25 and 26 to 32.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.scrollView, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioBeforeMonsoonRoadErosionYes, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioBeforeMonsoonRoadErosionYes, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioBeforeMonsoonRoadErosionNo, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioBeforeMonsoonRoadErosionNo, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llBeforeMonsoonRoad, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvBeforeMonsoonRoadErosion, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtRemarks, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioAfterMonsoonYes, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioAfterMonsoonYes, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioAfterMonsoonNo, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioAfterMonsoonNo, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llAfterMonsoon, 16);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvAfterMonsoon, 17);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtAfterMonsoonRemarks, 18);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioIfAnyErosionYes, 19);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioIfAnyErosionYes, 20);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioIfAnyErosionNo, 21);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioIfAnyErosionNo, 22);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llIfAnyErosion, 23);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvIfAnyErosion, 24);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtIfAnyErosionRemarks, 25);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioIfAnyRepairsYes, 26);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioIfAnyRepairsYes, 27);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRadioIfAnyRepairsNo, 28);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioIfAnyRepairsNo, 29);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llIfAnyRepairs, 30);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvIfAnyRepairs, 31);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtIfAnyRepairsRemarks, 32);
        // Slot 33 comes after the four groups and is cast to EditText in the constructor.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtAfterCompletionOfRoadDefect, 33);
        // The action row and its two buttons take the last slots, 34 to 36, so the highest slot
        // plus one gives the array size of 37.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 34);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 35);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 36);
    }


    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts with every bit set, and the constructor's invalidateAll immediately narrows it to
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public MonsoonRoadErosionBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 must stay one more than the highest slot in the id table, or mapBindings has no room
        // for slot 36.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private MonsoonRoadErosionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: the four remarks fields
        // come first (slots 18, 25, 32, 11), then the back button, the container rows, the radio
        // buttons in no-then-yes pairs, the four lists, the scroll view, the title text and frame,
        // next, save draft and slot 33. A layout view of a different type makes its cast throw
        // ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[18]
                , (android.widget.EditText) bindings[25]
                , (android.widget.EditText) bindings[32]
                , (android.widget.EditText) bindings[11]
                , (android.widget.ImageButton) bindings[3]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[34]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[30]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.LinearLayout) bindings[28]
                , (android.widget.LinearLayout) bindings[26]
                , (android.widget.RadioButton) bindings[15]
                , (android.widget.RadioButton) bindings[13]
                , (android.widget.RadioButton) bindings[8]
                , (android.widget.RadioButton) bindings[6]
                , (android.widget.RadioButton) bindings[22]
                , (android.widget.RadioButton) bindings[20]
                , (android.widget.RadioButton) bindings[29]
                , (android.widget.RadioButton) bindings[27]
                , (androidx.recyclerview.widget.RecyclerView) bindings[17]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[24]
                , (androidx.recyclerview.widget.RecyclerView) bindings[31]
                , (android.widget.ScrollView) bindings[4]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
                , (android.widget.FrameLayout) bindings[1]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[36]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[35]
                , (android.widget.EditText) bindings[33]
        );
        // Slot 0 is the root LinearLayout; its layout tag is cleared once it has been captured.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the invalidate-all bit because the super call declared zero local fields;
            // requestRebind then schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this flag is checked, since there are no included bindings to consult.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no expressions, so executing bindings just resets the flag to clean.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }
}
