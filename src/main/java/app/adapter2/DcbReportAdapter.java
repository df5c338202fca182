/*
 * Shows DCB inspection reports in a RecyclerView: the owner's name and mobile number, the
 * reporter's formatted first and last name, the creation date and the reporter's avatar thumbnail.
 * Tapping a row asks ApiClient for that report's detail URL. It then opens WebviewLoadURlActivity
 * with the URL and a title resource id as extras. The context passed in is used both to inflate
 * rows and to start that activity.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.WebviewLoadURlActivity;
import com.fendevel.smartcity311.network.result.InnerDCBInspection;
import com.squareup.picasso.Picasso;

import app.net.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DcbReportAdapter extends RecyclerView.Adapter<DcbReportAdapter.ReportViewHolder> {

    private ArrayList<InnerDCBInspection> reports = new ArrayList<>();
    private Context context;

    public DcbReportAdapter(Context context,ArrayList<InnerDCBInspection> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        holder.ownerNameView.setText(reports.get(position).getOwnerName());
        // The first name is trimmed before formatting, while the last name goes to formatName as
        // it is; both results are joined with one space.
        holder.reporterNameView.setText(String.format("%s %s",
                UMApp.formatName(reports.get(position).getUser().getFirst_name().trim()), UMApp.formatName(reports.get(position).getUser().getLast_name())));
        holder.ownerNumberView.setText(reports.get(position).getOwnerMobile());

        // Created time is in seconds
        Date d = new Date(reports.get(position).getCreatedAt() * 1000L);
        // The seconds value above becomes milliseconds in long arithmetic because of the L suffix,
        // e.g. 90 seconds becomes 90,000 ms. The pattern then gives a two-digit day, the full
        // month name in the default locale and a four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        String createdDate = dateFormat.format(d);
        holder.createdDateView.setText(createdDate);

        // With no avatar the path is null, which Picasso treats as no image, so nothing is
        // loaded into the image view.
        String photo = null;
        // The report's user is read on every bind; only a non-null avatar object supplies a
        // thumbnail path.
        if (reports.get(position).getUser().getAvatar_url() != null)
            photo = reports.get(position).getUser().getAvatar_url().getThumb();
        Picasso.get().load(photo).into(holder.photoView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ApiClient is built on each tap just to form the detail URL from the report
                // id.
                ApiClient apiClient = new ApiClient();
                // Picks the report by the position captured when the row was bound.
                String url = apiClient.getDcbDetailUrl(reports.get(position).getId());
                Intent intent = new Intent(context, WebviewLoadURlActivity.class);
                intent.putExtra(WebviewLoadURlActivity.EXTRA_URL, url);
                // Passes the string resource id, an int, rather than the resolved title text.
                intent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.vbd_detail);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_dcb_report_list, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView ownerNameView;
        private TextView reporterNameView;
        private TextView ownerNumberView;
        private TextView createdDateView;
        private ImageView photoView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            ownerNameView = (TextView) itemView.findViewById(R.id.tvOwnerName);
            reporterNameView = (TextView) itemView.findViewById(R.id.tvReporterName);
            ownerNumberView = (TextView) itemView.findViewById(R.id.tvOwnerNumber);
            createdDateView = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
        }
    }
}
