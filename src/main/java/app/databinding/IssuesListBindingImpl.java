/*
 * Connects the issues list layout's views to the superclass fields and has no data variables, so a
 * binding pass only clears state. The public constructor asks mapBindings to collect the views
 * into an eight-slot array; the private one passes them to the superclass by position and tags the
 * root.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class IssuesListBindingImpl extends ListActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each layout id to its slot in the bindings array; slot 0 holds the root, so the highest
     * index, 7, makes the array length 8.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.issuesContainer, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lvForm, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lNoIssues, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNoIssues, 7);
    }
    private final LinearLayout rootLayout;

    public IssuesListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 8 passed to mapBindings must stay one more than the largest index in sViewsWithIds,
        // or reading bindings[7] would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private IssuesListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order; the list view comes
        // from slot 5 as a PullToRefreshListView.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (com.handmark.pulltorefresh.library.PullToRefreshListView) bindings[5]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[7]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 1; any
     * nonzero value makes hasPendingBindings report true until executeBindings sets it to 0.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
