/*
 * Shows a sub-request type's name in a subcategory list item and maps the item's other views for
 * the parent. mapBindings fills 14 slots: slot 0 is the root layout, slot 1 is the name text view
 * found by its binding tag, and slots 2 to 13 come from the id table. setSubRequestType stores the
 * value and sets a dirty bit, and executeBindings later writes the name into the text view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceEditText;
import com.fendevel.smartcity311.view.TypefaceTextView;

public class NightRoundSubcategoryBindingImpl extends NightRoundSubcategoryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids start at slot 2 because slots 0 and 1 hold the root and the tagged name view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lytCategory, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imgCheckMark, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rbgAns, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lytRemark, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lytAddPhoto, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.flAddPhoto, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imgPhoto, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imgPlus, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imageButton, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llRemark, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.rllRemark, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.etRemart, 13);
    }
    private final LinearLayout rootLayout;
    private final TypefaceTextView nameText;

    public NightRoundSubcategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private NightRoundSubcategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order; for example etRemark comes from slot 13
        // and lytCategory from slot 2.
        super(bindingComponent, root, 0
            , (TypefaceEditText) bindings[13]
            , (FrameLayout) bindings[7]
            , (ImageButton) bindings[10]
            , (ImageView) bindings[3]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[5]
            , (RadioGroup) bindings[4]
            , (RelativeLayout) bindings[12]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TypefaceTextView) bindings[1];
        // Clears the tags that were used to locate the root and the name view.
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // 0x1: sub request type changed, 0x2: full rebind requested
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the full-rebind bit, so executeBindings rewrites the name whatever value
            // is stored.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setSubRequestType(com.fendevel.smartcity311.model.SubRequestType SubRequestType) {
        this.mSubRequestType = SubRequestType;
        synchronized(this) {
            // Adds the change bit without clearing the others; for example a pending 0x2 becomes
            // 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers under id 2, the same id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset under the lock, so a setter that runs during the bind sets
        // a new bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subRequestTypeName = null;
        com.fendevel.smartcity311.model.SubRequestType SubRequestType = this.mSubRequestType;

        // Either bit in the mask 0x3 leads to the name being rewritten.
        if ((dirtyFlags & 0x3L) != 0) {



                // If no sub-request type is set, the name stays null and null is passed to setText
                // for the name view.
                if (SubRequestType != null) {
                    // read subRequestType.name
                    subRequestTypeName = SubRequestType.getName();
                }


            if ((dirtyFlags & 0x3L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, subRequestTypeName);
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
        // Id 2 is routed to setSubRequestType; any other id returns false, so the caller knows it
        // was not consumed.
        if (2 == variableId) {
            setSubRequestType((com.fendevel.smartcity311.model.SubRequestType) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
