/*
 * An abstract data binding base that holds typed references to a toolbar and its title text view,
 * both set once by the constructor that subclasses call.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class ToolbarTitleBinding extends ViewDataBinding {

    public final Toolbar toolbar;
    public final TypefaceTextView titleView;

    /**
     * The tfTitle argument is stored as titleView, and localFieldCount is passed unchanged to
     * ViewDataBinding.
     */
    protected ToolbarTitleBinding(Object bindingComponent, View root, int localFieldCount, Toolbar toolbar, TypefaceTextView tfTitle) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.titleView = tfTitle;
    }
}
