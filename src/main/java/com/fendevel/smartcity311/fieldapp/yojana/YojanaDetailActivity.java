/*
 * Shows one scheme phase's headers as caption and value rows. onCreate sets the layout and reads
 * the PhaseDetail passed under "phase_detail". loadHeaders then inflates one row per header of its
 * phase into mainLayout, formatting each value by its field type.
 */
package com.fendevel.smartcity311.fieldapp.yojana;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.PhaseDetail;
import com.fendevel.smartcity311.network.result.InnerPhase;

import java.util.Date;

public class YojanaDetailActivity extends Activity {

    private PhaseDetail phaseDetail;

    private LinearLayout itemsLayout;

    /**
     * Must run after setContentView, because both view lookups search the activity's layout.
     * phaseDetail and its phase must be non-null. Rows are appended to the layout, so a second
     * call would add a second copy of every row.
     */
    void loadHeaders() {
        TextView titleTextview = (TextView) findViewById(R.id.tfTitle);

        itemsLayout = (LinearLayout) findViewById(R.id.mainLayout);

        for (InnerPhase.InnerHeader header : phaseDetail.getPhase().getHeaders()) {
            LayoutInflater inflater = (LayoutInflater) YojanaDetailActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.item_yojana_header, null);

            TextView textCaption = (TextView) view.findViewById(R.id.textName);
            TextView textValue = (TextView) view.findViewById(R.id.textValue);

            textCaption.setText(header.getDocumentHeaderCaption());
            // The raw value is set first; the branches below replace it, and only date and
            // currency change what is shown.
            textValue.setText(header.getValue());

            // Field types are compared exactly and case-sensitively. A date value must parse as an
            // int. Multiplying by 1000L widens to long, so 1,700,000,000 seconds becomes
            // 1,700,000,000,000 ms without int overflow.
            if (header.getFieldType().equals("date")) {
                // Date values arrive as Unix timestamps in seconds
                Date dt = new Date(Integer.parseInt(header.getValue()) * 1000L);

                textValue.setText(UMApp.getInstance().formatDate(dt));
            } else if (header.getFieldType().equals("currency")) {
                // For example, "2500" is shown as "Rs. 2500".
                textValue.setText("Rs. " + header.getValue());
            } else if (header.getFieldType().equals("text")) {
                // Text and any unlisted type show the value unchanged.
                textValue.setText(header.getValue());
            } else {
                textValue.setText(header.getValue());
            }

            itemsLayout.addView(view);
        }
    }

    /**
     * Closes this screen and returns to the activity that started it.
     */
    public void btnBackClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yojana_detail);

        // The key must match the one YojanaListActivity uses. The object must already have its
        // phase set, since loadHeaders reads getPhase().
        phaseDetail = (PhaseDetail) getIntent().getSerializableExtra("phase_detail");

        loadHeaders();
    }

    public void onClickReportForm(View view) {
    }

}
