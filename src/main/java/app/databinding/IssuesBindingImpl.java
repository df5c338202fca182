/*
 * Builds the issues-screen binding. A static table assigns nine view ids to slots 1 to 9,
 * mapBindings fills a 10-slot array with the root in slot 0, and the private constructor hands the
 * slots to the parent in its parameter order. No variables are bound, so the dirty flag only
 * tracks whether a requested rebind has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class IssuesBindingImpl extends IssuesBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.issuesContainer, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lvForm, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.issuesProgressBar, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lNoIssues, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNoIssues, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvShowAllIssues, 9);
    }
    private final LinearLayout rootLayout;

    public IssuesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private IssuesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters; for example the first argument,
        // issuesContainer, is slot 4, the slot put for its id in the table.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[4]
            , (ProgressBar) bindings[6]
            , (ImageButton) bindings[3]
            , (LinearLayout) bindings[7]
            , (PullToRefreshListView) bindings[5]
            , (TypefaceTextView) bindings[2]
            , (FrameLayout) bindings[1]
            , (TypefaceTextView) bindings[8]
            , (TypefaceTextView) bindings[9]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag left on the root before setRootTag attaches this binding to the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The constructor's invalidateAll replaces this with 0x1 before it returns.
     */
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
            // Clearing the flag is the whole bind, because no view here depends on data.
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
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
