/*
 * Shows a request type's name in a list item. setRequestType stores the object and raises a dirty
 * bit, and executeBindings later reads the name and writes it to the item's text view. The layout
 * has no id table, so mapBindings finds the root and the text view through their binding tags and
 * fills two slots.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public class NightRoundCategoryBindingImpl extends NightRoundCategoryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final TypefaceTextView nameText;

    public NightRoundCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NightRoundCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        // Clears the tags that mapBindings used to locate the root and the name view.
        this.root.setTag(null);
        this.nameText = (TypefaceTextView) bindings[1];
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // 0x1: request type changed, 0x2: full rebind requested
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the full-rebind bit (0x2) and drops the request-type bit, since a full
            // bind covers it.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setRequestType(com.fendevel.smartcity311.model.RequestType RequestType) {
        this.mRequestType = RequestType;
        synchronized(this) {
            // ORed in so a pending full-rebind bit is kept; for example 0x2 becomes 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String requestTypeName = null;
        com.fendevel.smartcity311.model.RequestType RequestType = this.mRequestType;

        // The mask 0x3 covers both bits, so either a new request type or a full rebind rewrites
        // the text.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null request type leaves the name null, and that null is passed on to setText.
                if (RequestType != null) {
                    // read requestType.name
                    requestTypeName = RequestType.getName();
                }


            if ((dirtyFlags & 0x3L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, requestTypeName);
            }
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
        // Id 2 is the only variable this item accepts; the value is cast to RequestType, so an
        // object of another type throws ClassCastException.
        if (2 == variableId) {
            setRequestType((com.fendevel.smartcity311.model.RequestType) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
