/*
 * Abstract form view holder that copies part of its constructor's views into public final fields:
 * five text inputs, twelve section layouts, eight radio buttons, four lists and two text views.
 * Several fields take arguments whose names follow a different order from the field names, so code
 * must go by the argument position each field is filled from, not by the number in its name.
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

public abstract class FormBaseBinding extends ViewDataBinding {

    /**
     * Inputs one to four come from the first four view arguments; fifthInput comes from the last
     * argument.
     */
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;
    /**
     * Twelve section layouts, each set once in the constructor from an llRadio or sec argument.
     */
    public final LinearLayout sectionTop;
    public final LinearLayout sectionSecond;
    public final LinearLayout sectionThird;
    public final LinearLayout sectionFourth;
    public final LinearLayout sectionFifth;
    public final LinearLayout sectionSixth;
    public final LinearLayout sectionSeventh;
    public final LinearLayout sectionEighth;
    public final LinearLayout sectionNinth;
    public final LinearLayout sectionTenth;
    public final LinearLayout sectionEleventh;
    public final LinearLayout sectionTwelfth;
    public final RadioButton optionOne;
    public final RadioButton optionTwo;
    public final RadioButton optionThree;
    public final RadioButton optionFour;
    public final RadioButton optionFive;
    public final RadioButton optionSix;
    public final RadioButton optionSeven;
    public final RadioButton optionEight;
    public final RecyclerView listFirst;
    public final RecyclerView listSecond;
    public final RecyclerView listThird;
    public final RecyclerView listFourth;
    public final TypefaceTextView headerText;
    public final TypefaceTextView footerText;
    public final EditText fifthInput;

    /**
     * Five arguments are accepted but not stored: backButton, llRadioFirst, sectionLayout,
     * container and tvOne.
     */
    protected FormBaseBinding(Object bindingComponent, View view, int localFieldCount, EditText etFirstInput, EditText etSecondInput, EditText etThirdInput, EditText etFourthInput, ImageButton backButton, LinearLayout llRadioFour, LinearLayout llRadioSecond, LinearLayout llRadioFirst, LinearLayout llRadioThird, LinearLayout secFive, LinearLayout secFour, LinearLayout secSeven, LinearLayout secSix, LinearLayout secTen, LinearLayout secThree, LinearLayout secTwelve, LinearLayout secEleven, LinearLayout secNine, RadioButton optionOne, RadioButton optionTwo, RadioButton optionThree, RadioButton optionFour, RadioButton optionFive, RadioButton optionSix, RadioButton optionSeven, RadioButton optionEight, RecyclerView rlFirst, RecyclerView rlFour, RecyclerView rlSecond, RecyclerView rlThird, ScrollView sectionLayout, TypefaceTextView tvFour, FrameLayout container, TypefaceTextView tvOne, TypefaceTextView title, EditText etFifthInput) {

        super(bindingComponent, view, localFieldCount);

        this.firstInput = etFirstInput;
        this.secondInput = etSecondInput;
        this.thirdInput = etThirdInput;
        this.fourthInput = etFourthInput;
        // sectionTop takes llRadioFour, while sectionSecond and sectionThird take the llRadio
        // arguments with the matching number.
        this.sectionTop = llRadioFour;
        this.sectionSecond = llRadioSecond;
        this.sectionThird = llRadioThird;
        // From here the fields are filled in field order, not by the number in the argument name:
        // secFive becomes sectionFourth, secFour becomes sectionFifth, and the later fields take
        // secSeven, secSix, secTen, secThree, secTwelve, secEleven and secNine in that order.
        this.sectionFourth = secFive;
        this.sectionFifth = secFour;
        this.sectionSixth = secSeven;
        this.sectionSeventh= secSix;
        this.sectionEighth = secTen;
        this.sectionNinth= secThree;
        this.sectionTenth = secTwelve;
        this.sectionEleventh = secEleven;
        this.sectionTwelfth= secNine;
        // Radio buttons keep the same number in parameter and field.
        this.optionOne= optionOne;
        this.optionTwo= optionTwo;
        this.optionThree= optionThree;
        this.optionFour= optionFour;
        this.optionFive= optionFive;
        this.optionSix= optionSix;
        this.optionSeven= optionSeven;
        this.optionEight= optionEight;
        this.listFirst = rlFirst;
        // listSecond takes rlFour, and listThird and listFourth take rlSecond and rlThird.
        this.listSecond = rlFour;
        this.listThird = rlSecond;
        this.listFourth = rlThird;
        // headerText takes tvFour and footerText takes the title text view; tvOne is dropped.
        this.headerText = tvFour;
        this.footerText = title;
        this.fifthInput = etFifthInput;

    }

}
