/*
 * Links the report menu layout's fourteen views to AbstractReportMenuBinding without any data
 * variables. The public constructor has mapBindings place each view in the array slot given by
 * sViewsWithIds; the private constructor casts each slot to its view type, passes the views to the
 * superclass in its parameter order, and registers this binding on the root layout. Binding passes
 * have nothing to evaluate; they only clear the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class ReportMenuBindingImpl extends AbstractReportMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Each row layout is followed by its label: for example llStaffReports is slot 4 and
     * tfStaffReports slot 5. Slot 0 is reserved for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llStaffReports, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfStaffReports, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMechanicalRoadSweeperReport, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMechanicalRoadSweeperReport, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyStuff, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyStuff, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llCreateNewReport, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfCreateNewReport, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyReports, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyReports, 13);
    }
    private final LinearLayout rootLayout;

    public ReportMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 is the highest slot, 13, plus one; adding an id to the map requires raising this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ReportMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in superclass parameter order, so 10 (create new report row) comes before 6
        // (sweeper row) because the parameters are alphabetical by name, not by slot.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[11]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[7]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[13]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[9]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[5]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // The root's plain tag is cleared, and setRootTag then attaches this binding to the root
        // view.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The constructor's invalidateAll replaces the initial -1 with 1; hasPendingBindings stays
     * true until executeBindings stores 0.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected void executeBindings() {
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist for this layout, so every variable id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
