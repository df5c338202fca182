/*
 * Abstract base for slider layouts that holds the page indicator, back button, indicator
 * container, title text and looping pager as final public fields, which subclasses such as
 * HomeSliderBinding fill in. Its constructor passes the binding component, root and local field
 * count to ViewDataBinding and then assigns the views it receives.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.rd.PageIndicatorView;

public abstract class ImageSliderBinding extends ViewDataBinding {
    @NonNull
    public final PageIndicatorView indicatorImages;

    @NonNull
    public final ImageButton ivBack;

    @NonNull
    public final LinearLayout llIndicator;

    @NonNull
    public final TypefaceTextView tfTitle;

    @NonNull
    public final LoopingViewPager viewpagerLoop;

    /**
     * Subclasses must pass views in this exact order; a swapped argument of a shared type compiles
     * but exposes the wrong view.
     */
    protected ImageSliderBinding(Object _bindingComponent, View _root, int _localFieldCount
            , PageIndicatorView indicatorImages
            , ImageButton ivBack
            , LinearLayout llIndicator
            , TypefaceTextView tfTitle
            , FrameLayout title
            , LoopingViewPager viewpagerLoop
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicatorImages = indicatorImages;
        this.ivBack = ivBack;
        this.llIndicator = llIndicator;
        this.tfTitle = tfTitle;
        this.viewpagerLoop = viewpagerLoop;
    }
}
