/*
 * Builds the form binding from an inflated view tree. A static table assigns each view id a slot,
 * mapBindings fills an array of 13 views, and the private constructor casts the slots into the
 * parent's fields. The layout declares no variables, so the dirty flag only records that a rebind
 * was requested, and executeBindings has nothing to write to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class FormBindingImpl extends FormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must agree with the casts in the private constructor; slot 0 is the
        // root, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.flAddPhoto, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llAddImage, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDate, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtOwnername, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtAmount, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 12);
    }
    private final LinearLayout rootLayout;

    public FormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 13 is the slot array size: the root plus the twelve ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order; for example
        // edtAmount is slot 9 because R.id.edtAmount was put with 9 above.
        super(bindingComponent, root, 0
            , (EditText) bindings[9]
            , (TextView) bindings[7]
            , (EditText) bindings[8]
            , (FrameLayout) bindings[5]
            , (ImageButton) bindings[3]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[10]
            , (ScrollView) bindings[4]
            , (TypefaceTextView) bindings[2]
            , (FrameLayout) bindings[1]
            , (TypefaceTextView) bindings[12]
            , (TypefaceTextView) bindings[11]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is updated because nothing in this layout is bound to
            // data.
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
