/*
 * Holds typed references to the views of a manhole inspection form, so screen code can read and
 * set them without findViewById lookups. A subclass builds it by passing every view into the
 * protected constructor. The constructor hands the binding component, root view and observed-field
 * count to ViewDataBinding. It then stores the form's text fields, radio buttons, lists and labels
 * in public final fields. Those fields are set once and never reassigned, so they stay tied to the
 * one inflated view tree for the binding's whole life.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class ManholeFormBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final EditText edtInspectorName;

  @NonNull
  public final EditText edtRemarks;

  @NonNull
  public final EditText edtLocation;

  @NonNull
  public final TypefaceTextView headerLabel;

  @NonNull
  public final EditText edtDiameter;

  @NonNull
  public final EditText edtDepth;

  @NonNull
  public final EditText edtWidth;

  @NonNull
  public final EditText edtLength;

  @NonNull
  public final EditText edtHeight;

  @NonNull
  public final EditText edtDistance;

  @NonNull
  public final EditText edtRemarkOne;

  @NonNull
  public final EditText edtRemarkTwo;

  /**
   * The twenty radio buttons are exposed one by one, and this class holds no shared group object
   * for them. Finding the chosen option means checking isChecked on each field in turn.
   */
  @NonNull
  public final RadioButton radioChoice1;

  @NonNull
  public final RadioButton radioChoice2;

  @NonNull
  public final RadioButton radioChoice3;

  @NonNull
  public final RadioButton radioChoice4;

  @NonNull
  public final RadioButton radioChoice5;

  @NonNull
  public final RadioButton radioChoice6;

  @NonNull
  public final RadioButton radioChoice7;

  @NonNull
  public final RadioButton radioChoice8;

  @NonNull
  public final RadioButton radioChoice9;

  @NonNull
  public final RadioButton radioChoice10;

  @NonNull
  public final RadioButton radioChoice11;

  @NonNull
  public final RadioButton radioChoice12;

  @NonNull
  public final RadioButton radioChoice13;

  @NonNull
  public final RadioButton radioChoice14;

  @NonNull
  public final RadioButton radioChoice15;

  @NonNull
  public final RadioButton radioChoice16;

  @NonNull
  public final RadioButton radioChoice17;

  @NonNull
  public final RadioButton radioChoice18;

  @NonNull
  public final RadioButton radioChoice19;

  @NonNull
  public final RadioButton radioChoice20;

  /**
   * Photos and conditions are kept in two separate lists. Each RecyclerView shows no rows until
   * its own adapter has been set on it.
   */
  @NonNull
  public final RecyclerView photoList;

  @NonNull
  public final RecyclerView conditionList;

  @NonNull
  public final TypefaceTextView titleLabel;

  /**
   * The constructor is protected, so only a subclass or code in app.databinding can create a
   * binding. The argument order must match the call that builds it. Many neighbouring arguments
   * share a type, so a swapped pair still compiles but binds the wrong view to a field.
   */
  protected ManholeFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardContainer, EditText edtInspectorName, EditText edtRemarks, EditText edtLocation,
      TypefaceTextView headerLabel, EditText edtDiameter, EditText edtDepth, EditText edtWidth,
      EditText edtLength, EditText edtHeight, EditText edtDistance, EditText edtRemarkOne,
      EditText edtRemarkTwo, ImageButton ivBack, LinearLayout footerLayout,
      RadioButton radioChoice1, RadioButton radioChoice2, RadioButton radioChoice3,
      RadioButton radioChoice4, RadioButton radioChoice5, RadioButton radioChoice6,
      RadioButton radioChoice7, RadioButton radioChoice8, RadioButton radioChoice9,
      RadioButton radioChoice10, RadioButton radioChoice11, RadioButton radioChoice12,
      RadioButton radioChoice13, RadioButton radioChoice14, RadioButton radioChoice15,
      RadioButton radioChoice16, RadioButton radioChoice17, RadioButton radioChoice18,
      RadioButton radioChoice19, RadioButton radioChoice20, RecyclerView photoList,
      RecyclerView conditionList, ScrollView scrollView, TypefaceTextView titleLabel,
      FrameLayout titleFrame, TypefaceTextView labelOne, TypefaceTextView labelTwo) {
    // The base class is set up first. It keeps the root view and the binding component used for
    // later rebinds, and _localFieldCount tells it how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.edtInspectorName = edtInspectorName;
    this.edtRemarks = edtRemarks;
    this.edtLocation = edtLocation;
    this.headerLabel = headerLabel;
    this.edtDiameter = edtDiameter;
    this.edtDepth = edtDepth;
    this.edtWidth = edtWidth;
    this.edtLength = edtLength;
    this.edtHeight = edtHeight;
    this.edtDistance = edtDistance;
    this.edtRemarkOne = edtRemarkOne;
    this.edtRemarkTwo = edtRemarkTwo;
    this.radioChoice1 = radioChoice1;
    this.radioChoice2 = radioChoice2;
    this.radioChoice3 = radioChoice3;
    this.radioChoice4 = radioChoice4;
    this.radioChoice5 = radioChoice5;
    this.radioChoice6 = radioChoice6;
    this.radioChoice7 = radioChoice7;
    this.radioChoice8 = radioChoice8;
    this.radioChoice9 = radioChoice9;
    this.radioChoice10 = radioChoice10;
    this.radioChoice11 = radioChoice11;
    this.radioChoice12 = radioChoice12;
    this.radioChoice13 = radioChoice13;
    this.radioChoice14 = radioChoice14;
    this.radioChoice15 = radioChoice15;
    this.radioChoice16 = radioChoice16;
    this.radioChoice17 = radioChoice17;
    this.radioChoice18 = radioChoice18;
    this.radioChoice19 = radioChoice19;
    this.radioChoice20 = radioChoice20;
    this.photoList = photoList;
    this.conditionList = conditionList;
    this.titleLabel = titleLabel;
  }
}
