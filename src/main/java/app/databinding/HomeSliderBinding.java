/*
 * Binds a slider screen layout: a linear root holding a title bar with a back button, a looping
 * view pager and a page indicator, exposed through ImageSliderBinding fields. The public
 * constructor maps the views into a 7-slot array, with slot 0 for the root and slots 1 to 6 from
 * the id table, and the private constructor casts them into the superclass. There are no
 * variables, includes or observed fields, so the dirty flag is the only state.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;
import com.rd.PageIndicatorView;

public class HomeSliderBinding extends ImageSliderBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 6 follow the order here; for example, viewpagerLoop lands in slot 4 and is
        // cast to LoopingViewPager below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.viewpagerLoop, 4);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.llIndicator, 5);
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.indicatorImages, 6);
    }


    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public HomeSliderBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private HomeSliderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares zero local fields; arguments follow the superclass parameter order rather than
        // slot order, so slot 6, the page indicator, comes first.
        super(bindingComponent, root, 0
                , (PageIndicatorView) bindings[6]
                , (android.widget.ImageButton) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (com.fendevel.smartcity311.view.TypefaceTextView) bindings[2]
                , (android.widget.FrameLayout) bindings[1]
                , (com.asksira.loopingviewpager.LoopingViewPager) bindings[4]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root is kept only so its layout tag can be cleared after mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the invalidate-all bit because no local fields were declared.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so executing only marks the binding clean, and
        // hasPendingBindings returns false until the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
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
