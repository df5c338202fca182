/*
 * Assembles the site survey binding from a layout that nests a toolbar. mapBindings fills a
 * 35-slot array: slot 0 is the root, slot 1 is the content layout holding the include, slot 2 is
 * the toolbar's own binding, and slots 3 to 34 hold the views found by id. The constructor casts
 * the slots into the superclass, registers the toolbar as a contained binding and marks both
 * dirty. From then on, pending checks, invalidation and binding passes all carry through to the
 * toolbar, since this binding has no data of its own.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

public class SiteSurveyFormBindingImpl extends SiteSurveyFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // setIncludes records that the view in slot 1 holds one include of content_toolbar, and
        // that the include's binding goes into slot 2 rather than a plain view.
        sIncludes = new ViewDataBinding.IncludedLayouts(35);
        sIncludes.setIncludes(1, new String[] {"content_toolbar"}, new int[] {2}, new int[] {R.layout.content_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llLocation, 3);
        sViewsWithIds.put(R.id.tvAddress, 4);
        sViewsWithIds.put(R.id.tvLocationLat, 5);
        sViewsWithIds.put(R.id.tvLocationLng, 6);
        sViewsWithIds.put(R.id.llType, 7);
        sViewsWithIds.put(R.id.spinnerSelectType, 8);
        sViewsWithIds.put(R.id.tvPhotoCount, 9);
        sViewsWithIds.put(R.id.flAddPhoto, 10);
        sViewsWithIds.put(R.id.llAddImage, 11);
        sViewsWithIds.put(R.id.llThane, 12);
        sViewsWithIds.put(R.id.edtHouseNumber, 13);
        sViewsWithIds.put(R.id.edtHouseOwnerName, 14);
        sViewsWithIds.put(R.id.edtNoOfHousehold, 15);
        sViewsWithIds.put(R.id.edtNoOfPeopleLiving, 16);
        sViewsWithIds.put(R.id.spinnerSelectCategory, 17);
        sViewsWithIds.put(R.id.llSubEntityLyt, 18);
        sViewsWithIds.put(R.id.spinnerSubentityCategory, 19);
        sViewsWithIds.put(R.id.llNote, 20);
        sViewsWithIds.put(R.id.txtNote, 21);
        sViewsWithIds.put(R.id.llTutorialFirst, 22);
        sViewsWithIds.put(R.id.txtDesc, 23);
        sViewsWithIds.put(R.id.txtTutorialFirstNext, 24);
        sViewsWithIds.put(R.id.llWeatherEntry, 25);
        sViewsWithIds.put(R.id.rgWeatherEntry, 26);
        sViewsWithIds.put(R.id.radioYes, 27);
        sViewsWithIds.put(R.id.radioNo, 28);
        sViewsWithIds.put(R.id.lytIprRegistrationNo, 29);
        sViewsWithIds.put(R.id.edtIprRegistrationNo, 30);
        sViewsWithIds.put(R.id.llDescription, 31);
        sViewsWithIds.put(R.id.txtdescription, 32);
        sViewsWithIds.put(R.id.txtSaveAsDraft, 33);
        sViewsWithIds.put(R.id.txtFillRequirement, 34);
    }
    // views
    private final LinearLayout rootLayout;
    private final LinearLayout contentLayout;
    // variables
    private long mDirtyFlags = -1L;

    public SiteSurveyFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private SiteSurveyFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves one local field slot. The casts follow the superclass parameter order, so
        // bindings[2] is cast to ToolbarTitleBinding, the object setIncludes placed there, and not
        // to a View.
        super(bindingComponent, root, 1
            , (EditText) bindings[13]
            , (EditText) bindings[14]
            , (EditText) bindings[30]
            , (EditText) bindings[15]
            , (EditText) bindings[16]
            , (FrameLayout) bindings[10]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[31]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[12]
            , (LinearLayoutCompat) bindings[22]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[25]
            , (LinearLayout) bindings[29]
            , (RadioButton) bindings[28]
            , (RadioButton) bindings[27]
            , (RadioGroup) bindings[26]
            , (Spinner) bindings[17]
            , (Spinner) bindings[8]
            , (Spinner) bindings[19]
            , (ToolbarTitleBinding) bindings[2]
            , (TypefaceTextView) bindings[4]
            , (TypefaceTextView) bindings[5]
            , (TypefaceTextView) bindings[6]
            , (TypefaceTextView) bindings[9]
            , (TextView) bindings[23]
            , (TypefaceTextView) bindings[34]
            , (TextView) bindings[21]
            , (TypefaceTextView) bindings[33]
            , (TextView) bindings[24]
            , (EditText) bindings[32]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The content layout, like the root, is held here only as a private field, and its lookup
        // tag is cleared the same way.
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        // Records this binding as the toolbar's parent, so a rebind requested by the toolbar is
        // routed up through this binding.
        setContainedBinding(contentToolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Clear flags here are not enough on their own. The toolbar may still have work, so the
        // answer covers both bindings.
        if (contentToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the only value this binding assigns. The toolbar is then invalidated as well,
            // so the one scheduled pass refreshes both.
            mDirtyFlags = 2L;
        }
        contentToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags here are cleared first. executeBindingsOn then runs the toolbar's own pass
        // inside this one, which is how a rebind the toolbar requested gets served.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // run the pending bindings of the included toolbar
        ViewDataBinding.executeBindingsOn(contentToolbar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are handled, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
