/*
 * Declares typed references to the views of a pipe inspection form: measurement and remark text
 * fields, yes/no radio buttons, container layouts, a photo list, a condition list, a cover-type
 * spinner and a title. Screen code reads and changes the form through these public final fields. A
 * subclass fills them once through the protected constructor, after ViewDataBinding has taken the
 * root and the binding component. Six name prefixes (damagedCover, drainageOverflow,
 * eventOfIndustrialDischarge, misplaceCover, poisonousGas, silting) each appear on a Yes radio, a
 * No radio, a LinearLayout and a remark EditText.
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

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class PipeInspectionBinding extends ViewDataBinding {
  /**
   * All of these are plain EditTexts, the measurement fields diaOfPipe and waterDepthDownstream
   * included. getText returns whatever was typed, possibly empty, so any parsing into numbers is
   * left to the code that reads it.
   */
  @NonNull
  public final EditText connectingPipeDetail;

  @NonNull
  public final EditText damagedCoverRemark;

  @NonNull
  public final EditText diaOfPipe;

  @NonNull
  public final EditText drainageOverflowRemark;

  @NonNull
  public final EditText eventOfIndustrialDischargeRemark;

  @NonNull
  public final EditText misplaceCoverRemark;

  @NonNull
  public final EditText poisonousGasRemark;

  @NonNull
  public final EditText siltingRemark;

  @NonNull
  public final EditText waterDepthDownstream;

  /**
   * The six LinearLayouts are exposed so that code can change their visibility or contents. This
   * class never touches them itself.
   */
  @NonNull
  public final LinearLayout damagedCoverLayout;

  @NonNull
  public final LinearLayout drainageOverflowLayout;

  @NonNull
  public final LinearLayout eventOfIndustrialDischargeLayout;

  @NonNull
  public final LinearLayout misplaceCoverLayout;

  @NonNull
  public final LinearLayout poisonousGasLayout;

  @NonNull
  public final LinearLayout siltingLayout;

  /**
   * The radio buttons come as Yes/No pairs, one pair for each prefix, plus goodRadio and
   * poorRadio. This class holds no RadioGroup, so the state of a pair has to be read through its
   * two fields.
   */
  @NonNull
  public final RadioButton damagedCoverNoRadio;

  @NonNull
  public final RadioButton damagedCoverYesRadio;

  @NonNull
  public final RadioButton drainageOverflowNoRadio;

  @NonNull
  public final RadioButton drainageOverflowYesRadio;

  @NonNull
  public final RadioButton eventOfIndustrialDischargeNoRadio;

  @NonNull
  public final RadioButton eventOfIndustrialDischargeYesRadio;

  @NonNull
  public final RadioButton goodRadio;

  @NonNull
  public final RadioButton misplaceCoverNoRadio;

  @NonNull
  public final RadioButton misplaceCoverYesRadio;

  @NonNull
  public final RadioButton poisonousGasNoRadio;

  @NonNull
  public final RadioButton poisonousGasYesRadio;

  @NonNull
  public final RadioButton poorRadio;

  @NonNull
  public final RadioButton siltingNoRadio;

  @NonNull
  public final RadioButton siltingYesRadio;

  /**
   * Both RecyclerViews stay empty until an adapter is set on them.
   */
  @NonNull
  public final RecyclerView addPhotoList;

  @NonNull
  public final RecyclerView conditionList;

  /**
   * The spinner shows no entries until it is given an adapter, and getSelectedItem returns null
   * while nothing is selected.
   */
  @NonNull
  public final Spinner typeOfCoverSpinner;

  @NonNull
  public final TypefaceTextView title;

  /**
   * The argument order here does not follow the view indices the subclass uses. Many arguments
   * share a type, so a swapped pair still compiles but binds the wrong view.
   */
  protected PipeInspectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText connectingPipeDetail, EditText damagedCoverRemark, EditText diaOfPipe,
      EditText drainageOverflowRemark, EditText eventOfIndustrialDischargeRemark,
      EditText misplaceCoverRemark, EditText poisonousGasRemark, EditText siltingRemark,
      EditText waterDepthDownstream, ImageButton ivBack, LinearLayout llButtonDraftNext,
      LinearLayout damagedCoverLayout, LinearLayout drainageOverflowLayout,
      LinearLayout eventOfIndustrialDischargeLayout, LinearLayout misplaceCoverLayout,
      LinearLayout poisonousGasLayout, LinearLayout siltingLayout,
      RadioButton damagedCoverNoRadio, RadioButton damagedCoverYesRadio,
      RadioButton drainageOverflowNoRadio, RadioButton drainageOverflowYesRadio,
      RadioButton eventOfIndustrialDischargeNoRadio, RadioButton eventOfIndustrialDischargeYesRadio,
      RadioButton goodRadio, RadioButton misplaceCoverNoRadio, RadioButton misplaceCoverYesRadio,
      RadioButton poisonousGasNoRadio, RadioButton poisonousGasYesRadio, RadioButton poorRadio,
      RadioButton siltingNoRadio, RadioButton siltingYesRadio, RecyclerView addPhotoList,
      RecyclerView conditionList, ScrollView scrollView, Spinner typeOfCoverSpinner,
      TypefaceTextView title, FrameLayout titleFrame, TypefaceTextView tvNext,
      TypefaceTextView tvSaveDraft) {
    // Base state comes first: ViewDataBinding stores the root view and the binding component
    // before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.connectingPipeDetail = connectingPipeDetail;
    this.damagedCoverRemark = damagedCoverRemark;
    this.diaOfPipe = diaOfPipe;
    this.drainageOverflowRemark = drainageOverflowRemark;
    this.eventOfIndustrialDischargeRemark = eventOfIndustrialDischargeRemark;
    this.misplaceCoverRemark = misplaceCoverRemark;
    this.poisonousGasRemark = poisonousGasRemark;
    this.siltingRemark = siltingRemark;
    this.waterDepthDownstream = waterDepthDownstream;
    this.damagedCoverLayout = damagedCoverLayout;
    this.drainageOverflowLayout = drainageOverflowLayout;
    this.eventOfIndustrialDischargeLayout = eventOfIndustrialDischargeLayout;
    this.misplaceCoverLayout = misplaceCoverLayout;
    this.poisonousGasLayout = poisonousGasLayout;
    this.siltingLayout = siltingLayout;
    this.damagedCoverNoRadio = damagedCoverNoRadio;
    this.damagedCoverYesRadio = damagedCoverYesRadio;
    this.drainageOverflowNoRadio = drainageOverflowNoRadio;
    this.drainageOverflowYesRadio = drainageOverflowYesRadio;
    this.eventOfIndustrialDischargeNoRadio = eventOfIndustrialDischargeNoRadio;
    this.eventOfIndustrialDischargeYesRadio = eventOfIndustrialDischargeYesRadio;
    this.goodRadio = goodRadio;
    this.misplaceCoverNoRadio = misplaceCoverNoRadio;
    this.misplaceCoverYesRadio = misplaceCoverYesRadio;
    this.poisonousGasNoRadio = poisonousGasNoRadio;
    this.poisonousGasYesRadio = poisonousGasYesRadio;
    this.poorRadio = poorRadio;
    this.siltingNoRadio = siltingNoRadio;
    this.siltingYesRadio = siltingYesRadio;
    this.addPhotoList = addPhotoList;
    this.conditionList = conditionList;
    this.typeOfCoverSpinner = typeOfCoverSpinner;
    this.title = title;
  }
}
