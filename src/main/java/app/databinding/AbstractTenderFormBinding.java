/*
 * Keeps references to the views of a tender entry form: zone, ward, road and approving-authority
 * spinners, yes/no radio buttons with their rows, text fields for work, cost and contractor
 * details, and text views for dates and titles. The constructor takes every view in the layout by
 * position, stores most of them under one set of names, then copies the same references into a
 * second set of fields. Both sets point to the same view objects, so code using either name reads
 * and writes one view.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class AbstractTenderFormBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Holds the view passed as llDepartment; radioNoLayout and radioYesLayout likewise come from
     * llRadioNo and llRadioYes.
     */
    public final LinearLayout departmentLayout;

    public final LinearLayout radioNoLayout;

    public final LinearLayout radioYesLayout;

    public final RadioButton radioNo;

    public final RadioButton radioYes;

    /**
     * The four spinner fields are filled from spApprovingAuthority, spRoad, spWard and spZone, so
     * field names differ from the parameter names.
     */
    public final Spinner approvingAuthoritySpinner;

    public final Spinner roadSpinner;

    public final Spinner wardSpinner;

    public final Spinner zoneSpinner;

    /**
     * Despite the txt prefix this is the view passed as tfTitle; txtSubTitle further down is a
     * separate view.
     */
    public final TypefaceTextView txtTitle;

    public final TypefaceTextView tvSaveDraft;

    /**
     * This field and the other date fields (start, end, completion, work completion and both DLP
     * dates) are TypefaceTextView, unlike the names, amounts and lengths, which are EditText.
     */
    public final TypefaceTextView txtApprovingTenderDatePicker;

    public final EditText txtApprovingTenderResolutionNo;

    public final TypefaceTextView txtCompletionDate;

    public final TypefaceTextView txtDLpEndDate;

    public final TypefaceTextView txtDLpStartDate;

    public final EditText txtDepartment;

    public final TypefaceTextView txtEndDate;

    public final EditText txtExpenditureAmount;

    public final EditText txtNameOfContractor;

    public final EditText txtNameOfPMC;

    public final EditText txtNameOfRoad;

    public final EditText txtProjectCost;

    public final EditText txtRoadCarpetDetail;

    public final EditText txtRoadResurfaceLength;

    public final EditText txtRoadResurfaceWidth;

    public final TypefaceTextView txtStartDate;

    public final TypefaceTextView txtSubTitle;

    public final EditText txtTenderWorkName;

    public final TypefaceTextView txtWorkCompletionDate;

    /**
     * The parameter order must match the argument order in TenderFormBindingImpl, because views
     * are passed by position. ivBack, llButtonDraftNext, scrollView, title and tvNext are accepted
     * but not kept in fields.
     */
    // The Appendix-5/6 first pages reach these views under the names below.
    public final TypefaceTextView approvingDatePickerText;
    public final EditText approvingResolutionNo;
    public final TypefaceTextView completionDateText;
    public final EditText contractorNameEdit;
    public final EditText departmentEdit;
    public final TypefaceTextView dlpEndDateText;
    public final TypefaceTextView dlpStartDateText;
    public final TypefaceTextView endDateText;
    public final EditText expenditureAmountEdit;
    /**
     * headingText aliases txtSubTitle, not the title view.
     */
    public final TypefaceTextView headingText;
    public final EditText pmcNameEdit;
    public final EditText projectCostEdit;
    public final EditText roadCarpetDetailEdit;
    public final EditText roadNameEdit;
    public final EditText roadResurfaceLengthEdit;
    public final EditText roadResurfaceWidthEdit;
    public final TypefaceTextView saveDraftText;
    public final TypefaceTextView startDateText;
    public final EditText tenderWorkNameEdit;
    public final TypefaceTextView titleText;
    public final TypefaceTextView workCompletionDateText;

    /**
     * Stores 30 views in the primary fields and 21 of those again as aliases. Several neighbouring
     * parameters share a type, so a swap still compiles but wires the wrong view: for example,
     * exchanging the radioNo and radioYes arguments would leave the radioYes field holding the No
     * button.
     */
    protected AbstractTenderFormBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton ivBack, LinearLayout llButtonDraftNext, LinearLayout llDepartment, LinearLayout llRadioNo, LinearLayout llRadioYes, RadioButton radioNo, RadioButton radioYes, ScrollView scrollView, Spinner spApprovingAuthority, Spinner spRoad, Spinner spWard, Spinner spZone, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvNext, TypefaceTextView tvSaveDraft, TypefaceTextView txtApprovingTenderDatePicker, EditText txtApprovingTenderResolutionNo, TypefaceTextView txtCompletionDate, TypefaceTextView txtDLpEndDate, TypefaceTextView txtDLpStartDate, EditText txtDepartment, TypefaceTextView txtEndDate, EditText txtExpenditureAmount, EditText txtNameOfContractor, EditText txtNameOfPMC, EditText txtNameOfRoad, EditText txtProjectCost, EditText txtRoadCarpetDetail, EditText txtRoadResurfaceLength, EditText txtRoadResurfaceWidth, TypefaceTextView txtStartDate, TypefaceTextView txtSubTitle, EditText txtTenderWorkName, TypefaceTextView txtWorkCompletionDate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.departmentLayout = llDepartment;
        this.radioNoLayout = llRadioNo;
        this.radioYesLayout = llRadioYes;
        this.radioNo = radioNo;
        this.radioYes = radioYes;
        this.approvingAuthoritySpinner = spApprovingAuthority;
        this.roadSpinner = spRoad;
        this.wardSpinner = spWard;
        this.zoneSpinner = spZone;
        this.txtTitle = tfTitle;
        this.tvSaveDraft = tvSaveDraft;
        this.txtApprovingTenderDatePicker = txtApprovingTenderDatePicker;
        this.txtApprovingTenderResolutionNo = txtApprovingTenderResolutionNo;
        this.txtCompletionDate = txtCompletionDate;
        this.txtDLpEndDate = txtDLpEndDate;
        this.txtDLpStartDate = txtDLpStartDate;
        this.txtDepartment = txtDepartment;
        this.txtEndDate = txtEndDate;
        this.txtExpenditureAmount = txtExpenditureAmount;
        this.txtNameOfContractor = txtNameOfContractor;
        this.txtNameOfPMC = txtNameOfPMC;
        this.txtNameOfRoad = txtNameOfRoad;
        this.txtProjectCost = txtProjectCost;
        this.txtRoadCarpetDetail = txtRoadCarpetDetail;
        this.txtRoadResurfaceLength = txtRoadResurfaceLength;
        this.txtRoadResurfaceWidth = txtRoadResurfaceWidth;
        this.txtStartDate = txtStartDate;
        this.txtSubTitle = txtSubTitle;
        this.txtTenderWorkName = txtTenderWorkName;
        this.txtWorkCompletionDate = txtWorkCompletionDate;
        // Each alias reads a primary field through this, so these lines must stay after the
        // primary assignments; a blank final field cannot be read before the constructor assigns
        // it.
        this.approvingDatePickerText = this.txtApprovingTenderDatePicker;
        this.approvingResolutionNo = this.txtApprovingTenderResolutionNo;
        this.completionDateText = this.txtCompletionDate;
        this.contractorNameEdit = this.txtNameOfContractor;
        this.departmentEdit = this.txtDepartment;
        this.dlpEndDateText = this.txtDLpEndDate;
        this.dlpStartDateText = this.txtDLpStartDate;
        this.endDateText = this.txtEndDate;
        this.expenditureAmountEdit = this.txtExpenditureAmount;
        this.headingText = this.txtSubTitle;
        this.pmcNameEdit = this.txtNameOfPMC;
        this.projectCostEdit = this.txtProjectCost;
        this.roadCarpetDetailEdit = this.txtRoadCarpetDetail;
        this.roadNameEdit = this.txtNameOfRoad;
        this.roadResurfaceLengthEdit = this.txtRoadResurfaceLength;
        this.roadResurfaceWidthEdit = this.txtRoadResurfaceWidth;
        this.saveDraftText = this.tvSaveDraft;
        this.startDateText = this.txtStartDate;
        this.tenderWorkNameEdit = this.txtTenderWorkName;
        // titleText ends up as the tfTitle view, because txtTitle was assigned from tfTitle above.
        this.titleText = this.txtTitle;
        this.workCompletionDateText = this.txtWorkCompletionDate;
    }

}
