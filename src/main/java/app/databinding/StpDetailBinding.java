/*
 * Gives code typed access to the views of a detail form and holds the AMCStpList.StpDetail it
 * shows; a subclass maps the views and implements setDetail to bind data into them. The
 * constructor receives 24 views in a fixed order and keeps 18: thirteen edit texts, the hearing
 * date and time rows, their two text views and the unit text. Title, flSubmit, ivBack,
 * tfHearingDateTitle, tfTitle and title are accepted but not stored.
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

public abstract class StpDetailBinding extends ViewDataBinding {
  public final EditText alkalinityEdit;

  public final EditText bodEdit;

  public final EditText codEdit;

  public final EditText chlorineEdit;

  public final EditText fecalChloroformEdit;

  public final EditText nitrogenEdit;

  public final EditText observationEdit;

  public final EditText phEdit;

  public final EditText phosphorousEdit;

  public final EditText labAddressEdit;

  public final EditText labNameEdit;

  public final EditText tsdEdit;

  public final EditText tssEdit;

  public final LinearLayout hearingDateLayout;

  public final LinearLayout hearingTimeLayout;

  public final TypefaceTextView hearingDateText;

  public final TypefaceTextView hearingTimeText;

  public final TypefaceTextView unitFcText;

  /**
   * The detail most recently passed to setDetail; the subclass reads it when bindings execute, and
   * it stays null until set.
   */
  protected AMCStpList.StpDetail mDetail;

  /**
   * The parameter order is fixed and must match the casts in the subclass. Some parameter names
   * differ from the layout ids; for example hearingDateText receives the view with id
   * tfHearingDate.
   */
  protected StpDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TypefaceTextView Title, EditText alkalinityEdit, EditText bodEdit, EditText codEdit,
      EditText chlorineEdit, EditText fecalChloroformEdit, EditText nitrogenEdit,
      EditText observationEdit, EditText phEdit, EditText phosphorousEdit,
      EditText labAddressEdit, EditText labNameEdit, EditText tsdEdit,
      EditText tssEdit, FrameLayout flSubmit, ImageButton ivBack,
      LinearLayout hearingDateLayout, LinearLayout hearingTimeLayout,
      TypefaceTextView hearingDateText, TypefaceTextView tfHearingDateTitle,
      TypefaceTextView hearingTimeText, TypefaceTextView tfTitle,
      FrameLayout title, TypefaceTextView unitFcText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alkalinityEdit = alkalinityEdit;
    this.bodEdit = bodEdit;
    this.codEdit = codEdit;
    this.chlorineEdit = chlorineEdit;
    this.fecalChloroformEdit = fecalChloroformEdit;
    this.nitrogenEdit = nitrogenEdit;
    this.observationEdit = observationEdit;
    this.phEdit = phEdit;
    this.phosphorousEdit = phosphorousEdit;
    this.labAddressEdit = labAddressEdit;
    this.labNameEdit = labNameEdit;
    this.tsdEdit = tsdEdit;
    this.tssEdit = tssEdit;
    this.hearingDateLayout = hearingDateLayout;
    this.hearingTimeLayout = hearingTimeLayout;
    this.hearingDateText = hearingDateText;
    this.hearingTimeText = hearingTimeText;
    this.unitFcText = unitFcText;
  }

  /**
   * Implemented by the subclass, which stores the detail and schedules a rebind that fills the lab
   * name and lab address fields.
   */
  public abstract void setDetail(AMCStpList.StpDetail detail);
}
