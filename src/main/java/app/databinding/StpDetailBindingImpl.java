/*
 * Binds the STP detail form and writes four values of the current StpDetail into its text fields.
 * setStpDetail or setVariable stores the object and sets a dirty bit; requestRebind leads to
 * executeBindings, which reads and clears the flags under a lock and then writes capacity,
 * address, technology and zone text. Views in slots 1 to 4 carry binding expressions and are not
 * in sViewsWithIds; the rest are found by id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class StpDetailBindingImpl extends AbstractStpDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Ids start at slot 5 because slots 1 to 4 are the four fields that take bound values, and
     * slot 0 is the root; 14 is the highest slot, hence an array size of 15.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spinnerSelectDepartment, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.spinnerWard, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtInspectorName, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvPhotoCount, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.flAddPhoto, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llAddImage, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.flSubmit, 14);
    }
    private final LinearLayout rootLayout;

    public StpDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private StpDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // edtStpName receives slot 10, the view mapped from R.id.edtInspectorName, while the four
        // bound fields come from slots 2, 4, 3 and 1.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.Spinner) bindings[9]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[11]
            );
        // Only the four views written by executeBindings have their tags cleared here.
        this.edtStpCapacity.setTag(null);
        this.edtStpAddress.setTag(null);
        this.edtTechUsed.setTag(null);
        this.edtZoneName.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // bit 0x1: stpDetail changed, bit 0x2: everything invalidated
    private long mDirtyFlags = -1L;
    /**
     * Copies the flags and zeroes them inside the lock, so a setStpDetail that arrives during the
     * pass sets a new bit and triggers another pass. Example: a detail with capacity 12.5 gives
     * the string "12.5"; a null detail leaves the capacity at 0.0, giving "0.0".
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendevel.smartcity311.model.AMCStpList.StpDetail stpDetail = mStpDetail;
        java.lang.String string = null;
        double currentStpCapacity = (double)0;
        java.lang.String currentStpAddress = null;
        java.lang.String currentTechUsed = null;
        java.lang.String currentZoneName = null;
        java.lang.String stringLengthStringTechUsedStringZoneName = null;

        // Mask 0x3 covers both the stpDetail bit and the invalidate bit, so either one causes the
        // four fields to be refreshed.
        if ((dirtyFlags & 0x3L) != 0) {

            if (stpDetail != null) {
                currentStpCapacity = stpDetail.getStp_capacity();
                currentStpAddress = stpDetail.getStp_address();
                currentTechUsed = stpDetail.getTech_used();
                currentZoneName = stpDetail.getZone_name();
            }

            // read String.valueOf(mStpDetail.stp_capacity)
            string = java.lang.String.valueOf(currentStpCapacity);
        }
        // Passes the capacity string through unchanged under a second name.
        if ((dirtyFlags & 0x3L) != 0) {

                stringLengthStringTechUsedStringZoneName = string;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // mStpDetail is read once into stpDetail above, so all four fields come from the same
            // object even if the field changes during the pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtStpCapacity, stringLengthStringTechUsedStringZoneName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtStpAddress, currentStpAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtTechUsed, currentTechUsed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtZoneName, currentZoneName);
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
            // Assigns rather than ORs, so any pending 0x1 bit is dropped; the refresh still
            // happens because executeBindings tests both bits together.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setStpDetail(com.fendevel.smartcity311.model.AMCStpList.StpDetail StpDetail) {
        // The field is written before the flag is set under the lock; the flag and the rebind
        // request then make the next pass read the new object.
        this.mStpDetail = StpDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 3 is accepted, the same id setStpDetail reports to notifyPropertyChanged; a
        // value of another type here throws ClassCastException from the cast.
        if (3 == variableId) {
            setStpDetail((com.fendevel.smartcity311.model.AMCStpList.StpDetail) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
