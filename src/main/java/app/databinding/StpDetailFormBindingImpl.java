/*
 * Binds an StpDetail to the form. setStpDetail, or setVariable with id 3, stores the object and
 * sets a dirty bit. The next executeBindings then copies its lab address and lab name into the two
 * inputs bound to it. Views come from mapBindings in a 25-slot array: slot 0 is the root, slots 1
 * and 2 are the lab name and lab address inputs, and slots 3 to 24 are the views listed by id. The
 * dirty flags, guarded by this object's lock, are the only state shared between the setter and the
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.model.AMCStpList;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class StpDetailFormBindingImpl extends StpDetailFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The id table has no entries for slots 1 and 2. Those two bound inputs are located by
        // mapBindings without an id entry.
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
    // views
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): stpDetail
        flag 1 (0x2L): null
    flag mapping end*/

    public StpDetailFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private StpDetailFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // labAddress is bindings[2] and labName is bindings[1], passed as the 11th and 12th view
        // arguments. The other casts likewise follow parameter order, not slot order.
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
        // The two bound inputs have their lookup tags cleared as well as the root, since they were
        // found by tag rather than by id.
        this.labAddressInput.setTag(null);
        this.labNameInput.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setStpDetail(AMCStpList.StpDetail StpDetail) {
        this.mStpDetail = StpDetail;
        synchronized (this) {
            // ORing in 0x1 keeps any pending full refresh. For example, 0x2 | 0x1 = 0x3, and one
            // pass then covers both.
            mDirtyFlags |= 0x1L;
        }
        // 3 is the same id that setVariable accepts for this variable, so property-change
        // listeners on this binding learn of the new value.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit. Assigning it drops a pending 0x1, but that bit would
            // only have caused the same write, because the pass tests both bits together.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock, then works outside it. A
        // setStpDetail that arrives during the pass sets new bits and schedules another pass, so
        // its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stpDetailLabAddress = null;
        com.fendevel.smartcity311.model.AMCStpList.StpDetail stpDetail = mStpDetail;
        java.lang.String stpDetailLabName = null;

        // 0x3 combines the stpDetail bit and the full-refresh bit. After the constructor (0x2) and
        // one setStpDetail (0x1), the pass sees 0x3 and writes both fields once.
        if ((dirtyFlags & 0x3L) != 0) {

                // If stpDetail is null, both strings stay null and are still written below, which
                // clears whatever the two inputs held.
                if (stpDetail != null) {
                    // read stpDetail.lab_address
                    stpDetailLabAddress = stpDetail.getLab_address();
                    // read stpDetail.lab_name
                    stpDetailLabName = stpDetail.getLab_name();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText leaves a view untouched when its text already
            // matches, so unchanged values are not written again.
            TextViewBindingAdapter.setText(this.labAddressInput, stpDetailLabAddress);
            TextViewBindingAdapter.setText(this.labNameInput, stpDetailLabName);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 3 is accepted. A value of another type fails the cast with
        // ClassCastException, while null is passed through to setStpDetail.
        if (3 == variableId) {
            setStpDetail((AMCStpList.StpDetail) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable field is tracked, so a change inside
        // StpDetail is only shown after setStpDetail is called again.
        return false;
    }
}
