/*
 * Shows one section of a field report as a vertical list. The Factory packs the report and its
 * page index into the fragment's arguments. onCreateView reads both back and builds a
 * FieldReportAdapter2 over that report's data and type, passing the host activity as the adapter's
 * listener.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.JodhpurFieldReportModel;

import app.adapter2.FieldReportAdapter2;

/**
 * One page of the Jodhpur field report: the questions of one checklist section, each with its
 * remark and description fields. Edits go to the hosting activity, which implements
 * FieldReportAdapter2.FieldReportListener, tagged with this page's index.
 */
public class FieldReportFragment extends Fragment {

    private static final String ARG_REPORT = "report";
    private static final String ARG_POSITION = "position";

    public static class Factory {
        /**
         * The arguments Bundle survives fragment recreation, so a recreated page gets the same
         * report and index back. The report type is Serializable, which putSerializable needs.
         */
        public static FieldReportFragment create(JodhpurFieldReportModel report, int position) {
            FieldReportFragment fragment = new FieldReportFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_REPORT, report);
            args.putInt(ARG_POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_field_report, container, false);
        // getArguments is non-null only for fragments made through the Factory. A fragment created
        // any other way throws NullPointerException here.
        JodhpurFieldReportModel report = (JodhpurFieldReportModel) getArguments().getSerializable(ARG_REPORT);
        int position = getArguments().getInt(ARG_POSITION);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvFieldReport);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast requires the hosting activity to implement FieldReportListener. Any other host
        // throws ClassCastException as soon as the view is created.
        recyclerView.setAdapter(new FieldReportAdapter2(report.getData(),
                (FieldReportAdapter2.FieldReportListener) getActivity(), position, report.getType()));
        return view;
    }
}
