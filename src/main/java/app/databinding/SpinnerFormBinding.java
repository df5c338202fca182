/*
 * Abstract binding base for a form with department, challan, zone and ward spinners, an address
 * field, photo-adding views, a photo count text and an included toolbar binding. Subclasses such
 * as ChallanFormBinding pass the resolved views in the declared parameter order, and the
 * constructor stores them as final public fields. contentToolbar is itself a binding, so
 * subclasses also drive its refresh.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class SpinnerFormBinding extends ViewDataBinding {
    @NonNull
    public final EditText edtAddress;

    @NonNull
    public final FrameLayout flAddPhoto;

    /**
     * This holds the included toolbar layout's binding, not a view; ChallanFormBinding links it as
     * a contained binding and forwards invalidation and execution to it.
     */
    @NonNull
    public final ToolbarTitleBinding contentToolbar;

    @NonNull
    public final LinearLayout llAddImage;

    @NonNull
    public final LinearLayout llAmc;

    @NonNull
    public final LinearLayout llChallanType;

    @NonNull
    public final Spinner spWard;

    @NonNull
    public final Spinner spZone;

    @NonNull
    public final Spinner spinnerSelectChallan;

    @NonNull
    public final Spinner spinnerSelectDepartment;

    @NonNull
    public final TypefaceTextView tvPhotoCount;

    /**
     * The Spinner parameters run ward, zone, challan, then department, and the three
     * TypefaceTextViews come last, so a subclass must keep this exact order to avoid binding the
     * wrong widget.
     */
    protected SpinnerFormBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText edtAddress
            , FrameLayout flAddPhoto
            , ToolbarTitleBinding contentToolbar
            , LinearLayout llAddImage
            , LinearLayout llAmc
            , LinearLayout llChallanType
            , Spinner spWard
            , Spinner spZone
            , Spinner spinnerSelectChallan
            , Spinner spinnerSelectDepartment
            , TypefaceTextView tfStaffFieldReports
            , TypefaceTextView tvOffenderContact
            , TypefaceTextView tvPhotoCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.edtAddress = edtAddress;
        this.flAddPhoto = flAddPhoto;
        this.contentToolbar = contentToolbar;
        this.llAddImage = llAddImage;
        this.llAmc = llAmc;
        this.llChallanType = llChallanType;
        this.spWard = spWard;
        this.spZone = spZone;
        this.spinnerSelectChallan = spinnerSelectChallan;
        this.spinnerSelectDepartment = spinnerSelectDepartment;
        this.tvPhotoCount = tvPhotoCount;
    }
}
