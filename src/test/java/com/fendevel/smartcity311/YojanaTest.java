package com.fendevel.smartcity311;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevel.smartcity311.fieldapp.yojana.ReportFormActivity;
import com.fendevel.smartcity311.fieldapp.yojana.ViewYojanaReportActivity;
import com.fendevel.smartcity311.fieldapp.yojana.YojanaListActivity;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Government schemes: the list of schemes and phases, a report form built from the phase's fields, submitted, and the submitted reports. */
@RunWith(RobolectricTestRunner.class)
public class YojanaTest {

    @Test
    public void fillSchemeReportAndSeeIt() throws Exception {
        FieldMenus.serve(FieldMenus.menu("govt_schemes"));
        if (TestServer.get().records("yojanas").isEmpty()) {
            TestServer.get().insert("yojanas", JsonParser.parseString("{\"name\":\"Housing for All\",\"photo_url\":\"\","
                    + "\"phases\":[{\"_id\":\"p1\",\"code\":\"P1\",\"name\":\"Phase One\",\"headers\":[{\"is_active\":true,"
                    + "\"document_header_caption\":\"Scope\",\"field_type\":\"text\",\"_id\":\"h1\",\"value\":\"500 homes\",\"show_in_yojana_list\":true}]}],"
                    + "\"report_form_defination\":[{\"_id\":\"f1\",\"sort_order\":1,\"caption\":\"Homes built\",\"field_type\":\"textbox\"}]}").getAsJsonObject());
        }
        YojanaListActivity schemes = Robolectric.buildActivity(YojanaListActivity.class, FieldMenus.open("yojana1@example.org", "govt_schemes")).setup().get();
        ListView rows = ((PullToRefreshListView) schemes.findViewById(R.id.lvYojana)).getRefreshableView();
        TestSession.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        row.findViewById(R.id.btnAddReport).performClick();
        ReportFormActivity form = FieldMenus.next(schemes, ReportFormActivity.class);
        ((EditText) form.findViewById(R.id.editText)).setText("120");
        form.onClickSubmitForm(null);
        TestSession.waitFor(() -> TestServer.get().records("yojana_reports").toString().contains("120"));

        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        ViewYojanaReportActivity reports = FieldMenus.next(schemes, ViewYojanaReportActivity.class);
    }
}
