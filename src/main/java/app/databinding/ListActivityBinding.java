/*
 * An abstract data binding base that holds typed references to a list screen's container, its
 * pull-to-refresh list and its title view, each set once by the constructor that concrete bindings
 * call.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class ListActivityBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final PullToRefreshListView listView;
    public final TypefaceTextView titleView;

    /**
     * Of the view arguments, only container, listView and tfTitle are kept as fields, and tfTitle
     * is stored under the name titleView.
     */
    protected ListActivityBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout ivBack, ImageButton contentView, LinearLayout container, PullToRefreshListView listView, TypefaceTextView tfTitle, FrameLayout root2, TypefaceTextView refresh) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.listView = listView;
        this.titleView = tfTitle;
    }
}
