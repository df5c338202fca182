/*
 * Abstract holder that keeps the views of one layout in public final fields, so callers reach them
 * without lookups. After the three usual binding arguments the constructor takes 56 views and
 * assigns 54 of them one-to-one by name. backButton and the title FrameLayout are accepted but not
 * kept. StaffReportsBinding fills every argument from its id-to-slot table.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class StaffReportsBaseBinding extends ViewDataBinding {

    /**
     * Twenty-four row layouts; each has a text field further down with the same stem, such as
     * misLayout and misText.
     */
    public final LinearLayout aggregatedRcfLayout;
    public final LinearLayout draftAppendixFiveLayout;
    public final LinearLayout draftAppendixSixLayout;
    public final LinearLayout misLayout;
    /**
     * The Appendix Five and Six rows come in my, new, draft and staffRcf forms, each a separate
     * layout.
     */
    public final LinearLayout myAppendixFiveLayout;
    public final LinearLayout myAppendixSixLayout;
    public final LinearLayout myRcfAnnexureALayout;
    /**
     * The Draft annexure rows are layouts distinct from the non-draft ones. In StaffReportsBinding
     * each Draft row's text is followed in the id table by a count text.
     */
    public final LinearLayout myRcfAnnexureADraftLayout;
    public final LinearLayout myRcfAnnexureBLayout;
    public final LinearLayout myRcfAnnexureBDraftLayout;
    public final LinearLayout myStuffLayout;
    public final LinearLayout newAppendixFiveLayout;
    public final LinearLayout newAppendixSixLayout;
    public final LinearLayout newRcfLayout;
    public final LinearLayout newRcfAnnexureALayout;
    public final LinearLayout newRcfAnnexureBLayout;
    /**
     * In StaffReportsBinding the tvDraftCount id takes the slot right after this row's text, slot
     * 22.
     */
    public final LinearLayout rcfDraftLayout;
    public final LinearLayout staffRcfAnnexureALayout;
    public final LinearLayout staffRcfAnnexureBLayout;
    public final LinearLayout staffRcfAppendixFiveLayout;
    public final LinearLayout staffRcfAppendixSixLayout;
    public final LinearLayout staffReportsLayout;
    public final LinearLayout staffRoadCheckingLayout;
    public final LinearLayout submittedRcfLayout;
    /**
     * Row texts, declared in the same order as the layouts above and paired with them by stem.
     */
    public final TypefaceTextView aggregatedRcfText;
    public final TypefaceTextView draftAppendixFiveText;
    public final TypefaceTextView draftAppendixSixText;
    public final TypefaceTextView misText;
    public final TypefaceTextView myAppendixFiveText;
    public final TypefaceTextView myAppendixSixText;
    public final TypefaceTextView myRcfAnnexureAText;
    public final TypefaceTextView myRcfAnnexureADraftText;
    public final TypefaceTextView myRcfAnnexureBText;
    public final TypefaceTextView myRcfAnnexureBDraftText;
    public final TypefaceTextView myStuffText;
    public final TypefaceTextView newAppendixFiveText;
    public final TypefaceTextView newAppendixSixText;
    public final TypefaceTextView newRcfText;
    public final TypefaceTextView newRcfAnnexureAText;
    public final TypefaceTextView newRcfAnnexureBText;
    public final TypefaceTextView rcfDraftText;
    public final TypefaceTextView staffRcfAnnexureAText;
    public final TypefaceTextView staffRcfAnnexureBText;
    public final TypefaceTextView staffRcfAppendixFiveText;
    public final TypefaceTextView staffRcfAppendixSixText;
    public final TypefaceTextView staffReportsText;
    public final TypefaceTextView staffRoadCheckingText;
    public final TypefaceTextView submittedRcfText;
    /**
     * titleText comes from tfTitle; the FrameLayout named title is not stored.
     */
    public final TypefaceTextView titleText;
    /**
     * Five count texts. Each one's id sits right after a draft row's text in StaffReportsBinding's
     * table: the RCF draft row, the two annexure draft rows and the two appendix draft rows.
     */
    public final TypefaceTextView draftCountText;
    public final TypefaceTextView newAppendixFiveDraftCountText;
    public final TypefaceTextView newAppendixSixDraftCountText;
    public final TypefaceTextView rcfAnnexureACountText;
    public final TypefaceTextView rcfAnnexureBCountText;

    /**
     * Parameters use the prefixes ll, tf and tv; the fields drop them and write RCF as Rcf and 5
     * and 6 as Five and Six. StaffReportsBinding's super call fixes the argument order, so
     * reordering parameters here means reordering that call as well.
     */
    protected StaffReportsBaseBinding(Object bindingComponent, View view, int localFieldCount, ImageButton backButton, LinearLayout llAggregatedRCF, LinearLayout llDraftAppendixFive, LinearLayout llDraftAppendixSix, LinearLayout llMIS, LinearLayout llMyAppendixFive, LinearLayout llMyAppendixSix, LinearLayout llMyRCFAnnexureA, LinearLayout llMyRCFAnnexureADraft, LinearLayout llMyRCFAnnexureB, LinearLayout llMyRCFAnnexureBDraft, LinearLayout llMyStuff, LinearLayout llNewAppendix5, LinearLayout llNewAppendix6, LinearLayout llNewRCF, LinearLayout llNewRCFAnnexureA, LinearLayout llNewRCFAnnexureB, LinearLayout llRCFDraft, LinearLayout llStaffRCFAnnexureA, LinearLayout llStaffRCFAnnexureB, LinearLayout llStaffRCFAppendixFive, LinearLayout llStaffRCFAppendixSix, LinearLayout llStaffReports, LinearLayout llStaffRoadCheckingReports, LinearLayout llSubmittedRCF, TypefaceTextView tfAggregatedRCF, TypefaceTextView tfDraftAppendixFive, TypefaceTextView tfDraftAppendixSix, TypefaceTextView tfMIS, TypefaceTextView tfMyAppendixFive, TypefaceTextView tfMyAppendixSix, TypefaceTextView tfMyRCFAnnexureA, TypefaceTextView tfMyRCFAnnexureADraft, TypefaceTextView tfMyRCFAnnexureB, TypefaceTextView tfMyRCFAnnexureBDraft, TypefaceTextView tfMyStuff, TypefaceTextView tfNewAppendix5, TypefaceTextView tfNewAppendix6, TypefaceTextView tfNewRCF, TypefaceTextView tfNewRCFAnnexureA, TypefaceTextView tfNewRCFAnnexureB, TypefaceTextView tfRCFDraft, TypefaceTextView tfStaffRCFAnnexureA, TypefaceTextView tfStaffRCFAnnexureB, TypefaceTextView tfStaffRCFAppendixFive, TypefaceTextView tfStaffRCFAppendixSix, TypefaceTextView tfStaffReports, TypefaceTextView tfStaffRoadCheckingReports, TypefaceTextView tfSubmittedRCF, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvDraftCount, TypefaceTextView tvNewAppendixFiveDraftCount, TypefaceTextView tvNewAppendixSixDraftCount, TypefaceTextView tvRCFAnnexureACount, TypefaceTextView tvRCFAnnexureBCount) {

        // localFieldCount is forwarded unchanged; StaffReportsBinding passes 0.
        super(bindingComponent, view, localFieldCount);

        // There are no null checks: each final field holds whatever view was passed and is set
        // only here.
        this.aggregatedRcfLayout = llAggregatedRCF;
        this.draftAppendixFiveLayout = llDraftAppendixFive;
        this.draftAppendixSixLayout = llDraftAppendixSix;
        this.misLayout = llMIS;
        this.myAppendixFiveLayout = llMyAppendixFive;
        this.myAppendixSixLayout = llMyAppendixSix;
        this.myRcfAnnexureALayout = llMyRCFAnnexureA;
        this.myRcfAnnexureADraftLayout = llMyRCFAnnexureADraft;
        this.myRcfAnnexureBLayout = llMyRCFAnnexureB;
        this.myRcfAnnexureBDraftLayout = llMyRCFAnnexureBDraft;
        this.myStuffLayout = llMyStuff;
        // llNewAppendix5 and llNewAppendix6 become the Five and Six fields.
        this.newAppendixFiveLayout = llNewAppendix5;
        this.newAppendixSixLayout = llNewAppendix6;
        this.newRcfLayout = llNewRCF;
        this.newRcfAnnexureALayout = llNewRCFAnnexureA;
        this.newRcfAnnexureBLayout = llNewRCFAnnexureB;
        this.rcfDraftLayout = llRCFDraft;
        this.staffRcfAnnexureALayout = llStaffRCFAnnexureA;
        this.staffRcfAnnexureBLayout = llStaffRCFAnnexureB;
        this.staffRcfAppendixFiveLayout = llStaffRCFAppendixFive;
        this.staffRcfAppendixSixLayout = llStaffRCFAppendixSix;
        this.staffReportsLayout = llStaffReports;
        // llStaffRoadCheckingReports is stored as staffRoadCheckingLayout, without the Reports
        // suffix.
        this.staffRoadCheckingLayout = llStaffRoadCheckingReports;
        this.submittedRcfLayout = llSubmittedRCF;
        // The text assignments mirror the layout assignments line for line; a new row needs one of
        // each.
        this.aggregatedRcfText = tfAggregatedRCF;
        this.draftAppendixFiveText = tfDraftAppendixFive;
        this.draftAppendixSixText = tfDraftAppendixSix;
        this.misText = tfMIS;
        this.myAppendixFiveText = tfMyAppendixFive;
        this.myAppendixSixText = tfMyAppendixSix;
        this.myRcfAnnexureAText = tfMyRCFAnnexureA;
        this.myRcfAnnexureADraftText = tfMyRCFAnnexureADraft;
        this.myRcfAnnexureBText = tfMyRCFAnnexureB;
        this.myRcfAnnexureBDraftText = tfMyRCFAnnexureBDraft;
        this.myStuffText = tfMyStuff;
        this.newAppendixFiveText = tfNewAppendix5;
        this.newAppendixSixText = tfNewAppendix6;
        this.newRcfText = tfNewRCF;
        this.newRcfAnnexureAText = tfNewRCFAnnexureA;
        this.newRcfAnnexureBText = tfNewRCFAnnexureB;
        this.rcfDraftText = tfRCFDraft;
        this.staffRcfAnnexureAText = tfStaffRCFAnnexureA;
        this.staffRcfAnnexureBText = tfStaffRCFAnnexureB;
        this.staffRcfAppendixFiveText = tfStaffRCFAppendixFive;
        this.staffRcfAppendixSixText = tfStaffRCFAppendixSix;
        this.staffReportsText = tfStaffReports;
        this.staffRoadCheckingText = tfStaffRoadCheckingReports;
        this.submittedRcfText = tfSubmittedRCF;
        this.titleText = tfTitle;
        // Count names lose the tv prefix and gain a Text suffix, so tvRCFAnnexureACount becomes
        // rcfAnnexureACountText.
        this.draftCountText = tvDraftCount;
        this.newAppendixFiveDraftCountText = tvNewAppendixFiveDraftCount;
        this.newAppendixSixDraftCountText = tvNewAppendixSixDraftCount;
        this.rcfAnnexureACountText = tvRCFAnnexureACount;
        this.rcfAnnexureBCountText = tvRCFAnnexureBCount;

    }

}
