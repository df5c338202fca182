/*
 * Concrete binding for the gas form layout, with no binding variables or expressions. A static
 * table maps each view id to a slot index. The public constructor has ViewDataBinding.mapBindings
 * walk the root view and fill a 26-slot array using that table. The private constructor then casts
 * the slots and passes them to the abstract parent. The rest follows the usual data-binding
 * dirty-flag cycle: invalidateAll sets a flag and schedules a rebind, hasPendingBindings reports
 * whether any flag is set, and executeBindings only clears the flags because nothing is bound.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GasMonitoringFormBindingImpl extends GasMonitoringFormBinding  {

    /**
     * No included layouts, so mapBindings resolves only views that belong to this layout itself.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view's R.id to its slot in the bindings array; slot 0 is reserved for the root
     * layout, so the ids take slots 1 through 25.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.scrollView, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtCarbonMonoxide, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCarbonMonoxideGood, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioCarbonMonoxideBad, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtHydrogenSulphide, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioHydrogenGood, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioHydrogenBad, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtAmmonia, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioAmmoniaGood, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioAmmoniaBad, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtMethane, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMethaneGood, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMethaneBad, 16);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtNitrogenOxide, 17);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioNitrogenOxideGood, 18);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioNitrogenOxideBad, 19);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtOxygen, 20);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioOxygenGood, 21);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioOxygenBad, 22);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 23);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 24);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public GasMonitoringFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 26 is the highest slot (25) plus one, which leaves room for every
        // id-mapped view and the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the parent constructor expects at that position; if the layout
     * holds a different view class at that id, construction fails with ClassCastException.
     */
    private GasMonitoringFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[20]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.ScrollView) bindings[4]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[25]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[24]
            );
        // Slot 0 is the layout's root view, stored as a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root layout; setRootTag then associates this binding with the root
        // view so it can be looked up from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a first rebind, so executeBindings runs at least
        // once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags happens under this object's lock, so a flag set here
        // is seen by hasPendingBindings and executeBindings.
        synchronized(this) {
                // 0x1 is the only flag this layout defines, mapped to null in the table at the
                // bottom, and it stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a rebind is still due; the field's all-ones starting value is
            // replaced by 0x1 when the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing, because the flag mapping lists no
        // variables for this layout.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so a field change
        // never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only clears the flags; there are no expressions to evaluate, so no view
            // changes during a rebind.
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
