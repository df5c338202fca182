/*
 * Abstract binding base for a site-visit form with a title and subtitle, a RecyclerView, a visit
 * date text, two autocomplete fields, three plain text fields and a save-draft action. Subclasses
 * such as SiteVisitFormBinding resolve the views and pass them in the declared parameter order.
 * The constructor hands the binding component, root and local field count to ViewDataBinding and
 * stores the views in final public fields for screen code to read.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class SiteVisitBinding extends ViewDataBinding {
    @NonNull
    public final AutoCompleteTextView edtAssistantCity;

    @NonNull
    public final AutoCompleteTextView edtAssistantEngineer;

    @NonNull
    public final RecyclerView rvSiteVisit;

    @NonNull
    public final TypefaceTextView tfTitle;

    @NonNull
    public final TypefaceTextView tvSaveDraft;

    @NonNull
    public final EditText txtContractorRepresentative;

    @NonNull
    public final EditText txtDpmc;

    @NonNull
    public final EditText txtRemarks;

    @NonNull
    public final TypefaceTextView txtSiteVisitDate;

    @NonNull
    public final TypefaceTextView txtSubTitle;

    /**
     * Two AutoCompleteTextViews lead the list and three EditTexts follow tvSaveDraft, so a
     * subclass that swaps arguments of the same type compiles but binds the wrong view.
     */
    protected SiteVisitBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AutoCompleteTextView edtAssistantCity
            , AutoCompleteTextView edtAssistantEngineer
            , ImageButton ivBack
            , LinearLayout llButtonDraftNext
            , RecyclerView rvSiteVisit
            , android.widget.ScrollView scrollView
            , TypefaceTextView tfTitle
            , FrameLayout title
            , TypefaceTextView tvNext
            , TypefaceTextView tvSaveDraft
            , EditText txtContractorRepresentative
            , EditText txtDpmc
            , EditText txtRemarks
            , TypefaceTextView txtSiteVisitDate
            , TypefaceTextView txtSubTitle
    ) {
        // Base setup must run before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.edtAssistantCity = edtAssistantCity;
        this.edtAssistantEngineer = edtAssistantEngineer;
        this.rvSiteVisit = rvSiteVisit;
        this.tfTitle = tfTitle;
        this.tvSaveDraft = tvSaveDraft;
        this.txtContractorRepresentative = txtContractorRepresentative;
        this.txtDpmc = txtDpmc;
        this.txtRemarks = txtRemarks;
        this.txtSiteVisitDate = txtSiteVisitDate;
        this.txtSubTitle = txtSubTitle;
    }
}
