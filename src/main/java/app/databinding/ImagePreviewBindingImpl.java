/*
 * Builds the image-preview binding from an inflated tree that contains an included toolbar layout.
 * mapBindings fills 17 slots: sIncludes tells it to create the toolbar's own binding in slot 2,
 * and sViewsWithIds places the other views. This layout binds no variables itself. Invalidation
 * and execution are forwarded to the toolbar binding, and work counts as pending if either this
 * binding or the toolbar still has dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public class ImagePreviewBindingImpl extends ImagePreviewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 17 matches the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The include sits inside the view in slot 1 (rootLayout); its binding goes into slot 2
        // and is built from the content_toolbar layout.
        sIncludes.setIncludes(1, 
            new String[] {"content_toolbar"},
            new int[] {2},
            new int[] {com.fendevel.smartcity311.R.layout.content_toolbar});
        // The ids take slots 3 to 16 because slots 0, 1 and 2 hold the coordinator root, the inner
        // linear layout and the toolbar binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lytScroll, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imagePreviewLogo, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.textView, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imagePreview1, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imagePreview2, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imagePreview3, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imagePreview4, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imagePreview5, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButton_draft_next, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 12);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 13);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lytQR, 14);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imgQR, 15);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvDone, 16);
    }
    private final CoordinatorLayout coordinatorRoot;
    private final LinearLayout rootLayout;

    public ImagePreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ImagePreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 and 1, the coordinator root and the inner linear layout, are not passed to the
        // parent; they are kept in this class's own fields below.
        super(bindingComponent, root, 1
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (ImageView) bindings[4]
            , (ImageView) bindings[15]
            , (LinearLayout) bindings[11]
            , (ConstraintLayout) bindings[14]
            , (ScrollView) bindings[3]
            , (TextView) bindings[5]
            , (ToolbarTitleBinding) bindings[2]
            , (TypefaceTextView) bindings[16]
            , (TypefaceTextView) bindings[13]
            , (TypefaceTextView) bindings[12]
            );
        this.coordinatorRoot = (CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Links the toolbar binding to this one, so a rebind the toolbar requests is routed
        // through this binding.
        setContainedBinding(contentToolbar);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets a non-zero flag so hasPendingBindings reports work; the toolbar is invalidated
            // too, so its own views refresh on the next pass.
            mDirtyFlags = 2L;
        }
        contentToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // only the included toolbar carries bindings
        executeBindingsOn(contentToolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding is clean, a dirty toolbar still counts as pending work.
        if (contentToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
