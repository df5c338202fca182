/*
 * Types the views of a detail form: thirteen text inputs, hearing date and time rows with their
 * texts, and a unit label. It also declares one layout variable of type AMCStpList.StpDetail. A
 * subclass resolves the views and passes them to the protected constructor. Setting the variable
 * through setStpDetail fills the lab name and lab address inputs on the next binding pass; every
 * other input is filled or read by callers directly.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.model.AMCStpList;
import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class StpDetailFormBinding extends ViewDataBinding {

    public final EditText alkalinityInput;

    public final EditText bodInput;

    public final EditText codInput;

    public final EditText chlorineInput;

    public final EditText fecalChloroformInput;

    public final EditText nitrogenInput;

    public final EditText observationInput;

    public final EditText phInput;

    public final EditText phosphorousInput;

    public final EditText labAddressInput;

    public final EditText labNameInput;

    public final EditText tsdInput;

    public final EditText tssInput;

    public final LinearLayout hearingDateLayout;

    public final LinearLayout hearingTimeLayout;

    public final TypefaceTextView hearingDateText;

    public final TypefaceTextView hearingTimeText;

    public final TypefaceTextView unitFcText;

    /**
     * Current value of the layout variable. A subclass reads it during a binding pass, and it may
     * be null.
     */
    protected AMCStpList.StpDetail mStpDetail;

    /**
     * Views arrive in a fixed order that the subclass call must match. The title texts, submit
     * frame, back button and hearing-date title are received but not stored.
     */
    protected StpDetailFormBinding(Object _bindingComponent, View _root, int _localFieldCount, TypefaceTextView Title, EditText edtAlkalinity, EditText edtBOD, EditText edtCOD, EditText edtChlorine, EditText edtFecalChloroform, EditText edtNitrogen, EditText edtObervation, EditText edtPH, EditText edtPhosphorous, EditText edtlabAddress, EditText edtlabName, EditText edtTSD, EditText edtTSS, FrameLayout flSubmit, ImageButton ivBack, LinearLayout llHearingDate, LinearLayout llHearingTime, TypefaceTextView tfHearingDate, TypefaceTextView tfHearingDateTitle, TypefaceTextView tfHearingTime, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvUnitFC) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alkalinityInput = edtAlkalinity;
        this.bodInput = edtBOD;
        this.codInput = edtCOD;
        this.chlorineInput = edtChlorine;
        this.fecalChloroformInput = edtFecalChloroform;
        this.nitrogenInput = edtNitrogen;
        this.observationInput = edtObervation;
        this.phInput = edtPH;
        this.phosphorousInput = edtPhosphorous;
        this.labAddressInput = edtlabAddress;
        this.labNameInput = edtlabName;
        this.tsdInput = edtTSD;
        this.tssInput = edtTSS;
        this.hearingDateLayout = llHearingDate;
        this.hearingTimeLayout = llHearingTime;
        this.hearingDateText = tfHearingDate;
        this.hearingTimeText = tfHearingTime;
        this.unitFcText = tvUnitFC;
    }

    /**
     * The subclass stores the value, marks it dirty and schedules a rebind, instead of writing to
     * the views at once.
     */
    public abstract void setStpDetail(AMCStpList.StpDetail StpDetail);
}
