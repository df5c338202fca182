/*
 * Holds the views of a report form as public final fields. They are set once by a protected
 * constructor that a concrete subclass calls with every view in a fixed order. The constructor
 * passes the component, root and observable-field count to ViewDataBinding and stores the rest.
 * Five of its parameters are accepted only to keep argument positions aligned and are not stored.
 * Some fields are stored under names that differ from their parameters.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;

/**
 * Base binding holding the views of the report form layout.
 */
public abstract class ReportFormBinding extends ViewDataBinding {

	/**
	 * The four EditText fields declared first come first in the constructor, ahead of an
	 * ImageButton slot and a LinearLayout slot that are not stored.
	 */
	public final EditText editName;
	public final EditText editEmail;
	public final EditText editPhone;
	public final EditText editDescription;
	/**
	 * The twelve step containers are all LinearLayout, so their order in the constructor alone
	 * decides which view each field gets.
	 */
	public final LinearLayout layoutStepOne;
	public final LinearLayout layoutStepTwo;
	public final LinearLayout layoutStepThree;
	public final LinearLayout layoutStepFour;
	public final LinearLayout layoutStepFive;
	public final LinearLayout layoutStepSix;
	public final LinearLayout layoutStepSeven;
	public final LinearLayout layoutStepEight;
	public final LinearLayout layoutStepNine;
	public final LinearLayout layoutStepTen;
	public final LinearLayout layoutStepEleven;
	public final LinearLayout layoutStepTwelve;
	/**
	 * Each radio button is stored in its own field; this class does not track which one is
	 * checked.
	 */
	public final RadioButton radioOptionOne;
	public final RadioButton radioOptionTwo;
	public final RadioButton radioOptionThree;
	public final RadioButton radioOptionFour;
	public final RadioButton radioOptionFive;
	public final RadioButton radioOptionSix;
	public final RadioButton radioOptionSeven;
	public final RadioButton radioOptionEight;
	public final RecyclerView listOptions;
	public final RecyclerView listAttachments;
	public final RecyclerView listPhotos;
	/**
	 * Filled from the constructor parameter rvItems.
	 */
	public final RecyclerView listItems;
	public final TypefaceTextView labelHeader;
	/**
	 * labelFooter follows a FrameLayout slot and a TypefaceTextView slot that are dropped. If a
	 * subclass passes its views one position off here, the footer field gets the skipped text view
	 * with no compile error.
	 */
	public final TypefaceTextView labelFooter;
	/**
	 * editExtra is the final argument, so every skipped slot before it must still be filled for it
	 * to line up.
	 */
	public final EditText editExtra;

	/**
	 * Stores the bound views of the layout; views that are not kept as fields are ignored.
	 *
	 * @param bindingComponent the data binding component.
	 * @param root             the root view of the layout.
	 * @param localFieldCount  number of observable local fields.
	 */
	protected ReportFormBinding(Object bindingComponent,
								View root,
								int localFieldCount,
								EditText editName,
								EditText editEmail,
								EditText editPhone,
								EditText editDescription,
								ImageButton ignored1,           // not stored
								LinearLayout ignored2,          // not stored
								LinearLayout stepOne,
								LinearLayout stepTwo,
								LinearLayout stepThree,
								LinearLayout stepFour,
								LinearLayout stepFive,
								LinearLayout stepSix,
								LinearLayout stepSeven,
								LinearLayout stepEight,
								LinearLayout stepNine,
								LinearLayout stepTen,
								LinearLayout stepEleven,
								LinearLayout stepTwelve,
								RadioButton radioOptionOne,
								RadioButton radioOptionTwo,
								RadioButton radioOptionThree,
								RadioButton radioOptionFour,
								RadioButton radioOptionFive,
								RadioButton radioOptionSix,
								RadioButton radioOptionSeven,
								RadioButton radioOptionEight,
								RecyclerView listOptions,
								RecyclerView listAttachments,
								RecyclerView listPhotos,
								RecyclerView rvItems,
								ScrollView ignored3,            // not stored
								TypefaceTextView labelHeader,
								FrameLayout ignored4,           // not stored
								TypefaceTextView ignored5,      // not stored
								TypefaceTextView labelFooter,
								EditText editExtra) {
		// Only these three values go to the base class; the views are this class's own state.
		super(bindingComponent, root, localFieldCount);

		this.editName = editName;
		this.editEmail = editEmail;
		this.editPhone = editPhone;
		this.editDescription = editDescription;
		// The parameters stepOne to stepTwelve land in the layoutStep fields, so the public names
		// differ from the constructor's.
		this.layoutStepOne = stepOne;
		this.layoutStepTwo = stepTwo;
		this.layoutStepThree = stepThree;
		this.layoutStepFour = stepFour;
		this.layoutStepFive = stepFive;
		this.layoutStepSix = stepSix;
		this.layoutStepSeven = stepSeven;
		this.layoutStepEight = stepEight;
		this.layoutStepNine = stepNine;
		this.layoutStepTen = stepTen;
		this.layoutStepEleven = stepEleven;
		this.layoutStepTwelve = stepTwelve;
		this.radioOptionOne = radioOptionOne;
		this.radioOptionTwo = radioOptionTwo;
		this.radioOptionThree = radioOptionThree;
		this.radioOptionFour = radioOptionFour;
		this.radioOptionFive = radioOptionFive;
		this.radioOptionSix = radioOptionSix;
		this.radioOptionSeven = radioOptionSeven;
		this.radioOptionEight = radioOptionEight;
		this.listOptions = listOptions;
		this.listAttachments = listAttachments;
		this.listPhotos = listPhotos;
		// rvItems is stored as listItems.
		this.listItems = rvItems;
		this.labelHeader = labelHeader;
		this.labelFooter = labelFooter;
		this.editExtra = editExtra;
	}
}
