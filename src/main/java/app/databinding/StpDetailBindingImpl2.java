/*
 * Fills the lab name and lab address fields of a detail form from an AMCStpList.StpDetail and maps
 * the form's other views for the parent. mapBindings fills 25 slots: slot 0 is the root, slots 1
 * and 2 are the lab name and address edit texts found by their binding tags, and slots 3 to 24
 * come from the id table. setDetail stores the object and sets a dirty bit, and executeBindings
 * then copies both strings into the two edit texts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class StpDetailBindingImpl2 extends StpDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids start at slot 3 because slot 0 holds the root and slots 1 and 2 hold the tagged
        // lab views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.Title, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfHearingDateTitle, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llHearingDate, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfHearingDate, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llHearingTime, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfHearingTime, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtBOD, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtCOD, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtTSD, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtTSS, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtPH, 16);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvUnitFC, 17);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtFecalChloroform, 18);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtChlorine, 19);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtPhosphorous, 20);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtNitrogen, 21);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtAlkalinity, 22);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtObervation, 23);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.flSubmit, 24);
    }
    private final LinearLayout rootLayout;

    public StpDetailBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 is the root, the two tagged lab views and the 22 ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private StpDetailBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order; for example alkalinityEdit is slot 22,
        // the slot put for R.id.edtAlkalinity, and labNameEdit is slot 1.
        super(bindingComponent, root, 0
            , (TypefaceTextView) bindings[6]
            , (EditText) bindings[22]
            , (EditText) bindings[12]
            , (EditText) bindings[13]
            , (EditText) bindings[19]
            , (EditText) bindings[18]
            , (EditText) bindings[21]
            , (EditText) bindings[23]
            , (EditText) bindings[16]
            , (EditText) bindings[20]
            , (EditText) bindings[2]
            , (EditText) bindings[1]
            , (EditText) bindings[14]
            , (EditText) bindings[15]
            , (FrameLayout) bindings[24]
            , (ImageButton) bindings[5]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (TypefaceTextView) bindings[9]
            , (TypefaceTextView) bindings[7]
            , (TypefaceTextView) bindings[11]
            , (TypefaceTextView) bindings[4]
            , (FrameLayout) bindings[3]
            , (TypefaceTextView) bindings[17]
            );
        // Clears the tags on the lab views and the root, which mapBindings used to locate them.
        this.labAddressEdit.setTag(null);
        this.labNameEdit.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // 0x1: detail changed, 0x2: full rebind requested
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the full-rebind bit, so the next pass rewrites both lab fields whether or
            // not a detail is set.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setDetail(com.fendevel.smartcity311.model.AMCStpList.StpDetail Detail) {
        this.mDetail = Detail;
        synchronized(this) {
            // ORed in so a pending full rebind is kept; for example 0x2 becomes 0x3, and one pass
            // handles both.
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified under id 3, the same id that setVariable routes to this setter.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting the flags under the lock lets a setDetail call made during the
            // bind set a fresh bit and request another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String detailLab_address = null;
        com.fendevel.smartcity311.model.AMCStpList.StpDetail Detail = this.mDetail;
        java.lang.String detailLab_name = null;

        // Either bit in the mask 0x3 leads to both lab fields being written.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no detail set, both strings stay null and are passed to setText as null for
                // the two edit texts.
                if (Detail != null) {
                    // read detail.lab_address
                    detailLab_address = Detail.getLab_address();
                    // read detail.lab_name
                    detailLab_name = Detail.getLab_name();
                }


            if ((dirtyFlags & 0x3L) != 0) {
                // push the lab values into their edit texts
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labAddressEdit, detailLab_address);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labNameEdit, detailLab_name);
            }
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
    public boolean setVariable(int variableId, Object variable) {
        // Id 3 is the only variable accepted; the value is cast to StpDetail, so an object of
        // another type throws ClassCastException.
        if (3 == variableId) {
            setDetail((com.fendevel.smartcity311.model.AMCStpList.StpDetail) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
