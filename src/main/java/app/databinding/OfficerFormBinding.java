/*
 * Declares typed references to an officer form's date, officer name, zone, office-selection and
 * title views, for screen code to read and fill. The protected constructor forwards the root and
 * binding component to ViewDataBinding and stores these five views in final fields. The officer
 * name is an AutoCompleteTextView, so it can show suggestions once it is given an adapter.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class OfficerFormBinding extends ViewDataBinding {
  @NonNull
  public final TypefaceTextView date;

  @NonNull
  public final AutoCompleteTextView officerName;

  @NonNull
  public final TypefaceTextView zone;

  @NonNull
  public final TypefaceTextView selectOffices;

  @NonNull
  public final TypefaceTextView title;

  protected OfficerFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TypefaceTextView date, AutoCompleteTextView officerName, TypefaceTextView zone,
      ImageButton ivBack, LinearLayout llButtonDraftNext, LinearLayout llSelectOffices,
      ScrollView scrollView, TypefaceTextView selectOffices, TypefaceTextView title,
      FrameLayout titleFrame, TypefaceTextView tvNext, TypefaceTextView tvSaveDraft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.officerName = officerName;
    this.zone = zone;
    this.selectOffices = selectOffices;
    this.title = title;
  }
}
