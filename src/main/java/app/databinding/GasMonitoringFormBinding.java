/*
 * Abstract data-binding base for a gas readings form. It holds final references to six EditText
 * inputs, twelve RadioButtons named in good/bad pairs, and a title text view. A subclass finds the
 * views in the inflated layout and passes them to the protected constructor in its fixed
 * positional order. The constructor hands the root and counts to ViewDataBinding and stores the
 * references, after which callers reach each view directly through the public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class GasMonitoringFormBinding extends ViewDataBinding {

  @NonNull
  public final EditText edtCarbonMonoxide;
  @NonNull
  public final EditText edtHydrogenSulphide;
  @NonNull
  public final EditText edtAmmonia;
  @NonNull
  public final EditText edtMethane;
  @NonNull
  public final EditText edtNitrogenOxide;
  @NonNull
  public final EditText edtOxygen;
  @NonNull
  public final RadioButton radioCarbonMonoxideGood;
  @NonNull
  public final RadioButton radioCarbonMonoxideBad;
  @NonNull
  public final RadioButton radioHydrogenGood;
  @NonNull
  public final RadioButton radioHydrogenBad;
  @NonNull
  public final RadioButton radioAmmoniaGood;
  @NonNull
  public final RadioButton radioAmmoniaBad;
  @NonNull
  public final RadioButton radioMethaneGood;
  @NonNull
  public final RadioButton radioMethaneBad;
  @NonNull
  public final RadioButton radioNitrogenOxideGood;
  @NonNull
  public final RadioButton radioNitrogenOxideBad;
  @NonNull
  public final RadioButton radioOxygenGood;
  @NonNull
  public final RadioButton radioOxygenBad;
  @NonNull
  public final TypefaceTextView tfTitle;


  /**
   * Arguments are matched by position, not by name, so a subclass must supply them in exactly this
   * order and with these types.
   */
  protected GasMonitoringFormBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText edtCarbonMonoxide,
      EditText edtHydrogenSulphide, EditText edtAmmonia, EditText edtMethane, EditText edtNitrogenOxide, EditText edtOxygen, ImageButton ivBack,
                                     LinearLayout llButtonDraftNext, RadioButton radioCarbonMonoxideBad, RadioButton radioCarbonMonoxideGood,
      RadioButton radioHydrogenBad, RadioButton radioHydrogenGood, RadioButton radioAmmoniaBad, RadioButton radioAmmoniaGood, RadioButton radioMethaneBad,
      RadioButton radioMethaneGood, RadioButton radioNitrogenOxideBad, RadioButton radioNitrogenOxideGood, RadioButton radioOxygenBad,
      RadioButton radioOxygenGood, ScrollView scrollView, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvNext, TypefaceTextView tvSaveDraft) {
    // Java requires the ViewDataBinding constructor to run first; it receives the binding
    // component, the root view and the number of observed local fields, which the subclass in this
    // package passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    // The six edit text references are stored under the same names as the parameters they come
    // from.
    this.edtCarbonMonoxide = edtCarbonMonoxide;
    this.edtHydrogenSulphide = edtHydrogenSulphide;
    this.edtAmmonia = edtAmmonia;
    this.edtMethane = edtMethane;
    this.edtNitrogenOxide = edtNitrogenOxide;
    this.edtOxygen = edtOxygen;
    this.radioCarbonMonoxideGood = radioCarbonMonoxideBad;
    this.radioCarbonMonoxideBad = radioCarbonMonoxideGood;
    this.radioHydrogenGood = radioHydrogenBad;
    this.radioHydrogenBad = radioHydrogenGood;
    this.radioAmmoniaGood = radioAmmoniaBad;
    this.radioAmmoniaBad = radioAmmoniaGood;
    this.radioMethaneGood = radioMethaneBad;
    this.radioMethaneBad = radioMethaneGood;
    this.radioNitrogenOxideGood = radioNitrogenOxideBad;
    this.radioNitrogenOxideBad = radioNitrogenOxideGood;
    this.radioOxygenGood = radioOxygenBad;
    this.radioOxygenBad = radioOxygenGood;
    // The title text view is kept so callers can change the screen heading through the binding.
    this.tfTitle = tfTitle;

  }

}
