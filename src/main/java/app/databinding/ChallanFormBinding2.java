/*
 * Exposes the views of a challan entry form as public final fields, so screens can read the RFID
 * and visual inputs, fill in the owner, cattle, address, zone and ward texts, and toggle the title
 * frame without searching the view tree. A subclass looks up each view once and passes it to the
 * protected constructor, which copies the kept views into fields. The form binds no data, so all
 * content is set from outside through these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class ChallanFormBinding2 extends ViewDataBinding {

    public final CardView cardDetail;

    public final EditText rfidInput;

    public final EditText visualInput;

    public final TypefaceTextView titleText;

    public final TypefaceTextView createChallanText;

    public final TypefaceTextView addressText;

    public final TypefaceTextView cattleTypeText;

    public final TypefaceTextView wardText;

    public final TypefaceTextView zoneText;

    public final TypefaceTextView mobileNumberText;

    public final TypefaceTextView ownerNameText;

    // CndcRegistrationActivity shows and hides the title frame and writes into the save-draft view.
    public final FrameLayout titleFrame;

    public final TypefaceTextView saveDraftText;

    /**
     * Arguments arrive in a fixed positional order, and the subclass's call must match it exactly.
     * The back button, scroll view, button row and next text are received but not stored, so they
     * cannot be reached through this class.
     */
    protected ChallanFormBinding2(Object _bindingComponent, View _root, int _localFieldCount, CardView cardDetail, EditText edtRFID, EditText edtVisual, ImageButton ivBack, LinearLayout llButtonDraftNext, ScrollView scrollView, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvCreateChallan, TypefaceTextView tvNext, TypefaceTextView tvSaveDraft, TypefaceTextView txtAddress, TypefaceTextView txtCattleType, TypefaceTextView txtWard, TypefaceTextView txtZone, TypefaceTextView txtmobileNumber, TypefaceTextView txtownerName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardDetail = cardDetail;
        this.rfidInput = edtRFID;
        this.visualInput = edtVisual;
        this.titleText = tfTitle;
        this.createChallanText = tvCreateChallan;
        this.addressText = txtAddress;
        this.cattleTypeText = txtCattleType;
        this.wardText = txtWard;
        this.zoneText = txtZone;
        this.mobileNumberText = txtmobileNumber;
        this.ownerNameText = txtownerName;
        this.titleFrame = title;
        this.saveDraftText = tvSaveDraft;
    }
}
