/*
 * Binds a road defect report form by collecting its views into a 37-slot array and passing them,
 * cast to their widget types, to the ReportFormBinding superclass. The static table maps 36 view
 * ids to slots 1 to 36, mapBindings fills the array from the root view, and slot 0 becomes the
 * root LinearLayout. There are no variables or observable fields, so the dirty flag only tracks a
 * requested rebind, and executeBindings clears it. The constructor finishes with invalidateAll so
 * that a first rebind is scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

/**
 * Only the slot mapping and the lifecycle methods live here; the typed view references go to
 * ReportFormBinding's constructor.
 */
public class RoadDefectBinding extends ReportFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its bindings-array slot; slot 0 is reserved for the root, so ids start at
     * 1.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(R.id.tfTitle, 2);
        sViewsWithIds.put(R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.scrollView, 4);
        sViewsWithIds.put(R.id.llRadioGiveDetailsYes, 5);
        sViewsWithIds.put(R.id.radioGiveDetailsYes, 6);
        sViewsWithIds.put(R.id.llRadioGiveDetailsNo, 7);
        sViewsWithIds.put(R.id.radioGiveDetailsNo, 8);
        sViewsWithIds.put(R.id.llGiveDetails, 9);
        sViewsWithIds.put(R.id.rvGiveDetails, 10);
        sViewsWithIds.put(R.id.edtRemarks, 11);
        sViewsWithIds.put(R.id.llRadioIfAnyErosionPotholesYes, 12);
        sViewsWithIds.put(R.id.radioIfAnyErosionPotholesYes, 13);
        sViewsWithIds.put(R.id.llRadioIfAnyErosionPotholesNo, 14);
        sViewsWithIds.put(R.id.radioIfAnyErosionPotholesNo, 15);
        sViewsWithIds.put(R.id.llIfAnyErosionPotholes, 16);
        sViewsWithIds.put(R.id.rvIfAnyErosionPotholes, 17);
        sViewsWithIds.put(R.id.edtIfAnyErosionPotholesRemarks, 18);
        sViewsWithIds.put(R.id.llRadioIfAnyErosionYes, 19);
        sViewsWithIds.put(R.id.radioIfAnyErosionYes, 20);
        sViewsWithIds.put(R.id.llRadioIfAnyErosionNo, 21);
        sViewsWithIds.put(R.id.radioIfAnyErosionNo, 22);
        sViewsWithIds.put(R.id.llIfAnyErosion, 23);
        sViewsWithIds.put(R.id.rvIfAnyErosion, 24);
        sViewsWithIds.put(R.id.edtIfAnyErosionRemarks, 25);
        sViewsWithIds.put(R.id.llRadioIfAnyRepairsYes, 26);
        sViewsWithIds.put(R.id.radioIfAnyRepairsYes, 27);
        sViewsWithIds.put(R.id.llRadioIfAnyRepairsNo, 28);
        sViewsWithIds.put(R.id.radioIfAnyRepairsNo, 29);
        sViewsWithIds.put(R.id.llIfAnyRepairs, 30);
        sViewsWithIds.put(R.id.rvIfAnyRepairs, 31);
        sViewsWithIds.put(R.id.edtIfAnyRepairsRemarks, 32);
        sViewsWithIds.put(R.id.txtAfterCompletionOfRoadDefect, 33);
        sViewsWithIds.put(R.id.llButtonDraftNext, 34);
        sViewsWithIds.put(R.id.tvSaveDraft, 35);
        sViewsWithIds.put(R.id.tvNext, 36);
    }

    /**
     * All bits are set at construction, so the binding starts out pending; within this class it is
     * later set to 1 by invalidateAll and reset to 0 by executeBindings.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public RoadDefectBinding(DataBindingComponent bindingComponent, View root) {
        // 37 is the 36 mapped ids plus the root slot, and it must stay at least one more than the
        // highest slot in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no variables there is nothing to write into the views, so clearing the flag
            // completes the bind.
            mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a rebind is still owed, for example 1 right after invalidateAll or -1
            // before any bind.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules the pass that ends in executeBindings and is called after the lock is
        // released.
        this.requestRebind();
    }

    /**
     * The array comes from mapBindings through the public constructor, indexed by the slots in
     * sViewsWithIds.
     */
    private RoadDefectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow ReportFormBinding's parameter order rather than slot order. The four
        // remarks EditTexts (slots 18, 25, 32 and 11) come first, slot 33 comes last and is cast
        // to EditText, and the title views from slots 2 and 1 sit near the end. If a layout view's
        // type differs from its cast, construction fails here with a ClassCastException.
        super(bindingComponent, root, 0
                , (EditText) bindings[18], (EditText) bindings[25]
                , (EditText) bindings[32], (EditText) bindings[11]
                , (ImageButton) bindings[3], (LinearLayout) bindings[34]
                , (LinearLayout) bindings[9], (LinearLayout) bindings[23]
                , (LinearLayout) bindings[16], (LinearLayout) bindings[30]
                , (LinearLayout) bindings[7], (LinearLayout) bindings[5]
                , (LinearLayout) bindings[21], (LinearLayout) bindings[14]
                , (LinearLayout) bindings[12], (LinearLayout) bindings[19]
                , (LinearLayout) bindings[28], (LinearLayout) bindings[26]
                , (RadioButton) bindings[8], (RadioButton) bindings[6]
                , (RadioButton) bindings[22], (RadioButton) bindings[15]
                , (RadioButton) bindings[13], (RadioButton) bindings[20]
                , (RadioButton) bindings[29], (RadioButton) bindings[27]
                , (RecyclerView) bindings[10], (RecyclerView) bindings[24]
                , (RecyclerView) bindings[17], (RecyclerView) bindings[31]
                , (ScrollView) bindings[4], (TypefaceTextView) bindings[2]
                , (FrameLayout) bindings[1], (TypefaceTextView) bindings[36]
                , (TypefaceTextView) bindings[35], (EditText) bindings[33]);
        // The outermost layout element must be a LinearLayout, since slot 0 is cast to one.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the root view to this binding after its tag is cleared; invalidateAll comes next
        // so the first rebind is scheduled only once all references are set.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No binding variables exist, so every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount 0), so no field change ever
        // triggers a rebind.
        return false;
    }
}
