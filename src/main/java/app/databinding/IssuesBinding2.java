/*
 * Base binding type for an issues-list screen. The subclass passes in nine mapped views and none
 * is stored, so the type offers only what ViewDataBinding provides.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class IssuesBinding2 extends ViewDataBinding {
  protected IssuesBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout issuesContainer, ProgressBar issuesProgressBar, ImageButton ivBack, LinearLayout lNoIssues,
      PullToRefreshListView lvForm, TypefaceTextView tfTitle, FrameLayout title,
      TypefaceTextView tvNoIssues, TypefaceTextView tvShowAllIssues) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
