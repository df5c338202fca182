/*
 * Concrete binding for a layout of 24 rows, each a LinearLayout with a text view, plus a header
 * and five count texts, with no bound variables. The static table gives 56 view ids the slots 1 to
 * 56, and mapBindings fills a 57-slot array from the root view. The private constructor passes
 * every slot except 0 to StaffReportsBaseBinding in that class's parameter order and keeps slot 0
 * as the root layout. mDirtyFlags is the only state: invalidateAll sets it, executeBindings clears
 * it and hasPendingBindings tests it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public class StaffReportsBinding extends StaffReportsBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    // view id -> index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 hold the header: the title frame, its text and the back button.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        // From here each row takes two adjacent slots, layout then text, so llStaffReports is 4
        // and tfStaffReports is 5.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llStaffReports, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfStaffReports, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llStaffRoadCheckingReports, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfStaffRoadCheckingReports, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llStaffRCFAnnexureA, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfStaffRCFAnnexureA, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llStaffRCFAnnexureB, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfStaffRCFAnnexureB, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llStaffRCFAppendixFive, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfStaffRCFAppendixFive, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llStaffRCFAppendixSix, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfStaffRCFAppendixSix, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyStuff, 16);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyStuff, 17);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llNewRCF, 18);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfNewRCF, 19);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRCFDraft, 20);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfRCFDraft, 21);
        // A count text takes the slot right after the row text it follows, which shifts the pairs:
        // tvDraftCount is 22, so llSubmittedRCF starts at 23.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvDraftCount, 22);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llSubmittedRCF, 23);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfSubmittedRCF, 24);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llNewRCFAnnexureA, 25);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfNewRCFAnnexureA, 26);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llNewRCFAnnexureB, 27);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfNewRCFAnnexureB, 28);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llNewAppendix5, 29);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfNewAppendix5, 30);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llNewAppendix6, 31);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfNewAppendix6, 32);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyRCFAnnexureA, 33);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyRCFAnnexureA, 34);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyRCFAnnexureB, 35);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyRCFAnnexureB, 36);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyAppendixFive, 37);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyAppendixFive, 38);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyAppendixSix, 39);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyAppendixSix, 40);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyRCFAnnexureADraft, 41);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyRCFAnnexureADraft, 42);
        // The other four count texts sit at 43, 46, 49 and 52, each right after a draft row's
        // text.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvRCFAnnexureACount, 43);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMyRCFAnnexureBDraft, 44);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMyRCFAnnexureBDraft, 45);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvRCFAnnexureBCount, 46);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llDraftAppendixFive, 47);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfDraftAppendixFive, 48);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNewAppendixFiveDraftCount, 49);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llDraftAppendixSix, 50);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfDraftAppendixSix, 51);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNewAppendixSixDraftCount, 52);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMIS, 53);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfMIS, 54);
        // The aggregated row takes the last slots, 55 and 56.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llAggregatedRCF, 55);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfAggregatedRCF, 56);
    }
    /**
     * Starts at -1, so the binding reports pending work before the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public StaffReportsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 57 slots: the root at 0 plus the 56 ids above. A new id needs a larger count here and a
        // new slot in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
 @Override

    protected void executeBindings() {
        synchronized (this) {
            // There are no variables, so executing only clears the flag.
            mDirtyFlags = 0L;
        }
    }
 @Override

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Both -1 and 1 are non-zero, so either pending state returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
 @Override

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier value with 1, which still reads as pending.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


    private StaffReportsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,

                                Object[] bindings) {

        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // llMIS sits at slot 53 and is the fifth view passed, so it lands in misLayout, and tfMIS
        // at slot 54 becomes misText. Changing a slot number in the table means changing the
        // matching index here.
        super(bindingComponent, root, 0, (ImageButton) bindings[3],

                (LinearLayout) bindings[55], (LinearLayout) bindings[47], (LinearLayout) bindings[50],

                (LinearLayout) bindings[53], (LinearLayout) bindings[37], (LinearLayout) bindings[39],

                (LinearLayout) bindings[33], (LinearLayout) bindings[41], (LinearLayout) bindings[35],

                (LinearLayout) bindings[44], (LinearLayout) bindings[16], (LinearLayout) bindings[29],

                (LinearLayout) bindings[31], (LinearLayout) bindings[18], (LinearLayout) bindings[25],

                (LinearLayout) bindings[27], (LinearLayout) bindings[20], (LinearLayout) bindings[8],

                (LinearLayout) bindings[10], (LinearLayout) bindings[12], (LinearLayout) bindings[14],

                (LinearLayout) bindings[4], (LinearLayout) bindings[6], (LinearLayout) bindings[23],

                (TypefaceTextView) bindings[56], (TypefaceTextView) bindings[48], (TypefaceTextView) bindings[51],

                (TypefaceTextView) bindings[54], (TypefaceTextView) bindings[38], (TypefaceTextView) bindings[40],

                (TypefaceTextView) bindings[34], (TypefaceTextView) bindings[42], (TypefaceTextView) bindings[36],

                (TypefaceTextView) bindings[45], (TypefaceTextView) bindings[17], (TypefaceTextView) bindings[30],

                (TypefaceTextView) bindings[32], (TypefaceTextView) bindings[19], (TypefaceTextView) bindings[26],

                (TypefaceTextView) bindings[28], (TypefaceTextView) bindings[21], (TypefaceTextView) bindings[9],

                (TypefaceTextView) bindings[11], (TypefaceTextView) bindings[13], (TypefaceTextView) bindings[15],

                (TypefaceTextView) bindings[5], (TypefaceTextView) bindings[7], (TypefaceTextView) bindings[24],

                (TypefaceTextView) bindings[2], (FrameLayout) bindings[1], (TypefaceTextView) bindings[22],

                (TypefaceTextView) bindings[49], (TypefaceTextView) bindings[52], (TypefaceTextView) bindings[43],

                (TypefaceTextView) bindings[46]);

        // Slot 0 is the root LinearLayout, kept in this class rather than in the base class.
        this.rootLayout = (LinearLayout) bindings[0];

        // Clears the tag on the root layout once the views have been mapped.
        this.rootLayout.setTag(null);

        // Attaches this binding to the root view.
        setRootTag(root);

        // Ends construction with a rebind requested, so hasPendingBindings is true until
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
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }
}
