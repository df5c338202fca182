/*
 * Exposes the department and designation inputs, the ward and zone spinners and the title text of
 * a ward and zone form as public fields. A subclass fills these fields from its view lookup.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class WardZoneFormBinding extends ViewDataBinding {

    public final AutoCompleteTextView departmentInput;

    public final AutoCompleteTextView designationInput;

    public final Spinner wardSpinner;

    public final Spinner zoneSpinner;

    public final TypefaceTextView titleText;

    /**
     * Receives eleven views in a fixed order, which the subclass call must match. The back button,
     * button row, scroll view, title frame, and next and save-draft texts are not stored.
     */
    protected WardZoneFormBinding(Object _bindingComponent, View _root, int _localFieldCount, AutoCompleteTextView edtDepartment, AutoCompleteTextView edtDesignation, ImageButton ivBack, LinearLayout llButtonDraftNext, ScrollView scrollView, Spinner spWard, Spinner spZone, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvNext, TypefaceTextView tvSaveDraft) {
        super(_bindingComponent, _root, _localFieldCount);
        this.departmentInput = edtDepartment;
        this.designationInput = edtDesignation;
        this.wardSpinner = spWard;
        this.zoneSpinner = spZone;
        this.titleText = tfTitle;
    }
}
