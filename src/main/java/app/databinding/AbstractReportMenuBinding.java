/*
 * Exposes the report menu's option rows and their labels as public fields, so callers can attach
 * listeners or change text without looking views up by id. The constructor receives every view in
 * the layout but keeps only four rows, four labels and the title text.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class AbstractReportMenuBinding extends androidx.databinding.ViewDataBinding {

    public final LinearLayout llCreateNewReport;

    public final LinearLayout llMyReports;

    public final LinearLayout llMyStuff;

    public final LinearLayout llStaffReports;

    public final TypefaceTextView tfCreateNewReport;

    public final TypefaceTextView tfMyReports;

    public final TypefaceTextView tfMyStuff;

    public final TypefaceTextView tfStaffReports;

    public final TypefaceTextView tfTitle;

    /**
     * ivBack, the mechanical road sweeper row and its label, and the title frame are accepted but
     * not kept, so nothing can reach them through this binding.
     */
    protected AbstractReportMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton ivBack, LinearLayout llCreateNewReport, LinearLayout llMechanicalRoadSweeperReport, LinearLayout llMyReports, LinearLayout llMyStuff, LinearLayout llStaffReports, TypefaceTextView tfCreateNewReport, TypefaceTextView tfMechanicalRoadSweeperReport, TypefaceTextView tfMyReports, TypefaceTextView tfMyStuff, TypefaceTextView tfStaffReports, TypefaceTextView tfTitle, FrameLayout title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llCreateNewReport = llCreateNewReport;
        this.llMyReports = llMyReports;
        this.llMyStuff = llMyStuff;
        this.llStaffReports = llStaffReports;
        this.tfCreateNewReport = tfCreateNewReport;
        this.tfMyReports = tfMyReports;
        this.tfMyStuff = tfMyStuff;
        this.tfStaffReports = tfStaffReports;
        this.tfTitle = tfTitle;
    }

}
