/*
 * Abstract binding base for a list screen layout with a pull-to-refresh list, a progress bar,
 * action buttons, a seek bar, several text views and a toolbar typed as MapTypeSelectorBinding. A
 * concrete subclass resolves these views and passes them to the constructor in the declared
 * parameter order. The constructor assigns them to final public fields that screen code reads
 * directly. No invalidation or execution logic lives here; that is left to the concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class ListScreenBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton btnPrimary;

    @NonNull
    public final ImageButton btnSecondary;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageButton btnRefresh;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final LinearLayout llTop;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final RelativeLayout rlContent;

    /**
     * A library list type; the layout view must be of this type for a subclass cast to succeed.
     */
    @NonNull
    public final PullToRefreshListView listView;

    @NonNull
    public final FrameLayout flOverlay;

    @NonNull
    public final MapTypeSelectorBinding toolbar;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TypefaceTextView txtTitle;

    @NonNull
    public final TypefaceTextView txtSubtitle;

    @NonNull
    public final TypefaceTextView txtValue;

    @NonNull
    public final TypefaceTextView txtLabel;

    @NonNull
    public final TypefaceTextView txtStatus;

    /**
     * Several parameters share a type (five ImageButtons, six TypefaceTextViews and three
     * FrameLayouts), so a subclass that passes them out of order still compiles but binds the
     * wrong widget.
     */
    protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton btnPrimary
            , ImageButton btnSecondary
            , FrameLayout flContainer
            , ProgressBar progressBar
            , ImageButton btnRefresh
            , ImageButton btnClose
            , ImageView ivImage
            , LinearLayout llTop
            , LinearLayout llBottom
            , RelativeLayout rlContent
            , PullToRefreshListView listView
            , FrameLayout flOverlay
            , MapTypeSelectorBinding toolbar
            , SeekBar seekBar
            , ImageButton title
            , TypefaceTextView txtTitle
            , TypefaceTextView txtSubtitle
            , FrameLayout llBtnRoot
            , TypefaceTextView txtValue
            , TypefaceTextView txtLabel
            , TypefaceTextView llMainLabel
            , TypefaceTextView txtStatus
    ) {
        // Base setup runs first; the field assignments below are the only remaining work.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPrimary = btnPrimary;
        this.btnSecondary = btnSecondary;
        this.flContainer = flContainer;
        this.progressBar = progressBar;
        this.btnRefresh = btnRefresh;
        this.btnClose = btnClose;
        this.ivImage = ivImage;
        this.llTop = llTop;
        this.llBottom = llBottom;
        this.rlContent = rlContent;
        this.listView = listView;
        this.flOverlay = flOverlay;
        this.toolbar = toolbar;
        this.seekBar = seekBar;
        this.txtTitle = txtTitle;
        this.txtSubtitle = txtSubtitle;
        this.txtValue = txtValue;
        this.txtLabel = txtLabel;
        this.txtStatus = txtStatus;
    }
}
