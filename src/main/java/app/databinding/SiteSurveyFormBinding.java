/*
 * Gives a site survey form typed access to its text inputs, its three selection spinners, the
 * section layouts that can be shown or hidden, the location and photo-count texts, and the nested
 * toolbar binding. A subclass resolves every view once and passes it to the protected constructor,
 * which keeps the exposed ones as fields. No data is bound, so values move in and out only through
 * these fields.
 */
package app.databinding;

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

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class SiteSurveyFormBinding extends ViewDataBinding {

    public final EditText houseNumberInput;

    public final EditText houseOwnerNameInput;

    public final EditText iprRegistrationInput;

    public final EditText noOfHouseholdInput;

    public final EditText noOfPeopleInput;

    public final FrameLayout addPhotoFrame;

    public final LinearLayout addImageLayout;

    public final LinearLayout descriptionLayout;

    public final LinearLayout locationLayout;

    public final LinearLayout noteLayout;

    public final LinearLayout subEntityLayout;

    public final LinearLayout thaneLayout;

    public final LinearLayout typeLayout;

    public final Spinner categorySpinner;

    public final Spinner typeSpinner;

    public final Spinner subEntitySpinner;

    /**
     * This is the binding of the included toolbar layout, not a view. It keeps its own pending
     * state, which the subclass checks and drives along with its own.
     */
    public final ToolbarTitleBinding contentToolbar;

    public final TypefaceTextView latitudeText;

    public final TypefaceTextView longitudeText;

    public final TypefaceTextView photoCountText;

    public final TypefaceTextView saveAsDraftText;

    public final EditText descriptionInput;

    /**
     * Takes 32 views and the toolbar binding in a fixed order, which the subclass call must match.
     * The tutorial layout and its texts, the weather-entry layout with its radio group and
     * buttons, the registration-number layout, and the address, note and fill-requirement texts
     * are received but not kept in fields.
     */
    protected SiteSurveyFormBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText edtHouseNumber, EditText edtHouseOwnerName, EditText edtIprRegistrationNo, EditText edtNoOfHousehold, EditText edtNoOfPeopleLiving, FrameLayout flAddPhoto, LinearLayout llAddImage, LinearLayout llDescription, LinearLayout llLocation, LinearLayout llNote, LinearLayout llSubEntityLyt, LinearLayout llThane, LinearLayoutCompat llTutorialFirst, LinearLayout llType, LinearLayout llWeatherEntry, LinearLayout lytIprRegistrationNo, RadioButton radioNo, RadioButton radioYes, RadioGroup rgWeatherEntry, Spinner spinnerSelectCategory, Spinner spinnerSelectType, Spinner spinnerSubentityCategory, ToolbarTitleBinding contentToolbar, TypefaceTextView tvAddress, TypefaceTextView tvLocationLat, TypefaceTextView tvLocationLng, TypefaceTextView tvPhotoCount, TextView txtDesc, TypefaceTextView txtFillRequirement, TextView txtNote, TypefaceTextView txtSaveAsDraft, TextView txtTutorialFirstNext, EditText txtdescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.houseNumberInput = edtHouseNumber;
        this.houseOwnerNameInput = edtHouseOwnerName;
        this.iprRegistrationInput = edtIprRegistrationNo;
        this.noOfHouseholdInput = edtNoOfHousehold;
        this.noOfPeopleInput = edtNoOfPeopleLiving;
        this.addPhotoFrame = flAddPhoto;
        this.addImageLayout = llAddImage;
        this.descriptionLayout = llDescription;
        this.locationLayout = llLocation;
        this.noteLayout = llNote;
        this.subEntityLayout = llSubEntityLyt;
        this.thaneLayout = llThane;
        this.typeLayout = llType;
        this.categorySpinner = spinnerSelectCategory;
        this.typeSpinner = spinnerSelectType;
        this.subEntitySpinner = spinnerSubentityCategory;
        this.contentToolbar = contentToolbar;
        this.latitudeText = tvLocationLat;
        this.longitudeText = tvLocationLng;
        this.photoCountText = tvPhotoCount;
        this.saveAsDraftText = txtSaveAsDraft;
        this.descriptionInput = txtdescription;
    }
}
