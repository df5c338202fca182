/*
 * Builds the challan form binding from an inflated layout. mapBindings scans the view tree once
 * into an 18-slot array, with slot 0 for the root and each id in the static table placed in its
 * own slot. The private constructor casts those slots into the superclass fields, attaches the
 * binding to the root and marks everything dirty. There are no variables and no observed fields,
 * so a binding pass only clears the dirty flag, and the class serves as a typed view lookup.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class ChallanFormBindingImpl extends ChallanFormBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slots 1 to 17 follow the ids listed
        // here, and slot 0 is left for the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtRFID, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtVisual, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.cardDetail, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtCattleType, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtownerName, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtmobileNumber, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtAddress, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtZone, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.txtWard, 16);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvCreateChallan, 17);
    }
    // views
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public ChallanFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 18 is the slot count: the root plus the 17 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ChallanFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, not slot order. For
        // example, bindings[17], the create-challan text, is the ninth view argument. If a slot
        // holds a view of another type, its cast fails with ClassCastException.
        super(bindingComponent, root, 0
            , (CardView) bindings[10]
            , (EditText) bindings[5]
            , (EditText) bindings[6]
            , (ImageButton) bindings[3]
            , (LinearLayout) bindings[7]
            , (ScrollView) bindings[4]
            , (TypefaceTextView) bindings[2]
            , (FrameLayout) bindings[1]
            , (TypefaceTextView) bindings[17]
            , (TypefaceTextView) bindings[9]
            , (TypefaceTextView) bindings[8]
            , (TypefaceTextView) bindings[14]
            , (TypefaceTextView) bindings[11]
            , (TypefaceTextView) bindings[16]
            , (TypefaceTextView) bindings[15]
            , (TypefaceTextView) bindings[13]
            , (TypefaceTextView) bindings[12]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag left on the root layout after lookup.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be fetched from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, so hasPendingBindings reports true until
        // executeBindings first runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including the initial -1, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag this binding defines. Assigning it replaces any earlier value.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from data, so a pass only resets the flags to zero.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
