package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.view.TypefaceTextView;

/**
 * Base binding for the report list screen bound by IssuesBinding. Only the views the screen uses
 * are kept as fields, under the names the screen reads.
 */
public abstract class IssuesBaseBinding extends ViewDataBinding {

    /** Loading indicator (issuesProgressBar). */
    public final ProgressBar clockAmView;
    /** Back button (ivBack). */
    public final ImageButton clockDateView;
    /** Empty-list message (lNoIssues). */
    public final LinearLayout clockMonthView;
    /** Filter button (ibFilter). */
    public final ImageButton clockTimeView;
    /** The report list (lvForm). */
    public final PullToRefreshListView clockYearView;
    /** Full title (tfTitleFull). */
    public final TypefaceTextView officeLocationView;
    /** Title (tfTitle). */
    public final TypefaceTextView zoneWardView;

    protected IssuesBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ImageButton ibFilter, ImageView imgDelete, FrameLayout issuesContainer, ProgressBar issuesProgressBar,
            ImageButton ivBack, LinearLayout lNoIssues, PullToRefreshListView lvForm, TypefaceTextView tfTitle,
            TypefaceTextView tfTitleFull, FrameLayout title, TypefaceTextView tvNoIssues, TypefaceTextView tvShowAllIssues) {
        super(bindingComponent, root, localFieldCount);
        this.clockAmView = issuesProgressBar;
        this.clockDateView = ivBack;
        this.clockMonthView = lNoIssues;
        this.clockTimeView = ibFilter;
        this.clockYearView = lvForm;
        this.officeLocationView = tfTitleFull;
        this.zoneWardView = tfTitle;
    }
}
