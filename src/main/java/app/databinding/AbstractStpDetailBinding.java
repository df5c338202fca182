/*
 * Holds the views of the STP detail form together with the StpDetail object whose values fill some
 * of those fields. StpDetailBindingImpl supplies setStpDetail and the binding pass that copies
 * capacity, address, technology and zone values from mStpDetail into their text fields.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fendevel.smartcity311.model.AMCStpList;
import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class AbstractStpDetailBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Null until setStpDetail runs; a binding pass that finds null writes "0.0" into the capacity
     * field and null text into the address, technology and zone fields.
     */
    protected AMCStpList.StpDetail mStpDetail;

    public final EditText edtStpCapacity;

    public final EditText edtStpName;

    public final EditText edtStpAddress;

    public final EditText edtTechUsed;

    public final EditText edtZoneName;

    public final FrameLayout flAddPhoto;

    public final LinearLayout llAddImage;

    public final Spinner spinnerSelectDepartment;

    public final Spinner spinnerWard;

    public final TypefaceTextView tvPhotoCount;

    /**
     * flSubmit, ivBack, tfTitle and title are accepted but not stored; the other ten views are
     * kept in fields.
     */
    protected AbstractStpDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText edtStpCapacity, EditText edtStpName, EditText edtStpAddress, EditText edtTechUsed, EditText edtZoneName, FrameLayout flAddPhoto, FrameLayout flSubmit, ImageButton ivBack, LinearLayout llAddImage, Spinner spinnerSelectDepartment, Spinner spinnerWard, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvPhotoCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.edtStpCapacity = edtStpCapacity;
        this.edtStpName = edtStpName;
        this.edtStpAddress = edtStpAddress;
        this.edtTechUsed = edtTechUsed;
        this.edtZoneName = edtZoneName;
        this.flAddPhoto = flAddPhoto;
        this.llAddImage = llAddImage;
        this.spinnerSelectDepartment = spinnerSelectDepartment;
        this.spinnerWard = spinnerWard;
        this.tvPhotoCount = tvPhotoCount;
    }

    /**
     * The implementation stores the object, marks dirty bit 0x1, notifies property id 3 and
     * requests a rebind.
     */
    public abstract void setStpDetail(com.fendevel.smartcity311.model.AMCStpList.StpDetail stpDetail);
}
