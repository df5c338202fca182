/*
 * Concrete binding for a layout with no bound variables. A static table assigns twelve view ids to
 * slots 1 to 12, and the public constructor has mapBindings fill a thirteen-slot array. The
 * private constructor passes slots 1 to 12 to IssuesBaseBinding by position and keeps slot 0 as
 * the root layout. mDirtyFlags is the only state, set by invalidateAll and cleared by
 * executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.fendevel.smartcity311.R;

public class IssuesBinding extends IssuesBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    // view id -> index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is left for the root layout, so ids start at 1.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ibFilter, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitleFull, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.imgDelete, 6);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.issuesContainer, 7);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lvForm, 8);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.issuesProgressBar, 9);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.lNoIssues, 10);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNoIssues, 11);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvShowAllIssues, 12);
    }
    /**
     * Starts at -1, which reads as pending until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public IssuesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Thirteen slots: the root plus the twelve ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
 @Override

    protected void executeBindings() {
        synchronized (this) {
            // No variables exist, so executing only clears the flag.
            mDirtyFlags = 0L;
        }
    }
 @Override

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including the initial -1 and the 1 set by invalidateAll, counts
            // as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
 @Override

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


    private IssuesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,

                          Object[] bindings) {

        // Argument order follows the IssuesBaseBinding constructor, not slot order: ibFilter in
        // slot 4 goes first, then imgDelete in slot 6, issuesContainer in 7 and the progress bar
        // in 9. Each of slots 1 to 12 is passed exactly once.
        super(bindingComponent, root, 0, (ImageButton) bindings[4],

                (ImageView) bindings[6], (FrameLayout) bindings[7],

                (ProgressBar) bindings[9], (ImageButton) bindings[3], (LinearLayout) bindings[10],

                (PullToRefreshListView) bindings[8], (TypefaceTextView) bindings[2],

                (TypefaceTextView) bindings[5], (FrameLayout) bindings[1],

                (TypefaceTextView) bindings[11], (TypefaceTextView) bindings[12]);

        this.rootLayout = (LinearLayout) bindings[0];

        // Clears the tag on the root layout once the views have been mapped.
        this.rootLayout.setTag(null);

        setRootTag(root);

        // Ends construction with a rebind requested, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }
}
