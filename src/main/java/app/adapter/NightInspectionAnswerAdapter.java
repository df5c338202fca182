/*
 * Binds the answers of one night inspection to list rows: category, subcategory, answer, address,
 * issue number, description, photo, resolution remark, a link to the resolution image and a
 * coloured status label. Each row's views are looked up once and kept in an AnswerViewHolder
 * stored as the view tag. Every optional part is shown or hidden on every bind, so a recycled row
 * never keeps the previous answer's parts. A tap on the resolution-image link opens a full-screen
 * image screen with the resolved URL.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.DisplayFullScreenImageVBDInspectionAmcActivity;
import com.fendevel.smartcity311.model.NightInspectionReportResult;
import com.fendevel.smartcity311.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import app.util.StringUtils;

public class NightInspectionAnswerAdapter extends ArrayAdapter<NightInspectionReportResult.NightInspectionsArray.AnswersObj> {
    private List<NightInspectionReportResult.NightInspectionsArray.AnswersObj> items = new ArrayList<>();
    // The context for the current adapter.
    private Context context;

    /**
     * Highest position bound so far. Together with the last-index check in getView, it makes the
     * last-item callback fire once per list size.
     */
    private int lastPosition = 0;
    private OnLastItemListener listener;

    public interface OnLastItemListener {
        void onLastItemReached();
    }

    public NightInspectionAnswerAdapter(Context context, List<NightInspectionReportResult.NightInspectionsArray.AnswersObj> objects) {
        super(context, R.layout.item_night_inspection_answer, objects);
        this.context=context;
        this.items=objects;
    }

    @Override
    public NightInspectionReportResult.NightInspectionsArray.AnswersObj getItem(int position) {
        return items.get(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NightInspectionAnswerAdapter.AnswerViewHolder viewHolder = null;
        final int lastItem = items.size() - 1;
        // Calls the listener, when one is set, the first time the last row is bound for the
        // current list size.
        if (listener != null && lastPosition != lastItem && position == lastItem) {
            listener.onLastItemReached();
        }
        lastPosition = Math.max(lastPosition, position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_night_inspection_answer, null);
            viewHolder = new AnswerViewHolder();

            viewHolder.categoryView = (TextView) convertView.findViewById(R.id.txtCategory);
            viewHolder.subCategoryView = (TextView) convertView.findViewById(R.id.txtSubCategory);
            viewHolder.answerView = convertView.findViewById(R.id.txtAnswer);
            viewHolder.addressView = convertView.findViewById(R.id.txtAddress);
            viewHolder.issueNumberView = (TextView) convertView.findViewById(R.id.txtIssueNumber);
            viewHolder.photoView = (ImageView)convertView.findViewById(R.id.ivPhoto);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.txtDesc);
            viewHolder.resolveRemarkView = (TextView) convertView.findViewById(R.id.txtResolveRemark);
            viewHolder.resolveImageButton = (TextView) convertView.findViewById(R.id.btnResolveImg);
            viewHolder.statusButton = (TextView) convertView.findViewById(R.id.btnStatus);
            viewHolder.resolveLayout = (LinearLayout) convertView.findViewById(R.id.llResolve);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (NightInspectionAnswerAdapter.AnswerViewHolder)convertView.getTag();
        }

        NightInspectionReportResult.NightInspectionsArray.AnswersObj answer = items.get(position);

        // Missing fields go through valueOrEmpty so each label is always overwritten, showing
        // blank when the answer has no value.
        viewHolder.categoryView.setText(""+ (StringUtils.valueOrEmpty(answer.getCategory_name())));
        viewHolder.subCategoryView.setText(""+ (StringUtils.valueOrEmpty(answer.getSubcategory_name())));
        viewHolder.answerView.setText(""+ (StringUtils.valueOrEmpty(answer.getAnswer())));
        viewHolder.addressView.setText(""+ (StringUtils.valueOrEmpty(answer.getAddress())));
        viewHolder.issueNumberView.setText(""+ (StringUtils.valueOrEmpty(answer.getIssue_number())));
        viewHolder.descriptionView.setText(""+ (StringUtils.valueOrEmpty(answer.getDescription())));

        // A missing or empty image URL shows the placeholder drawable. Setting it explicitly also
        // replaces any photo a recycled row still shows.
        if (StringUtils.valueOrEmpty(answer.getImage()).equals("")) {
            viewHolder.photoView.setImageResource(R.drawable.img_place_holder);
        } else {
            ImageLoader.getInstance().displayImage(answer.getImage(),
                    viewHolder.photoView);
        }

        // The resolution block is shown only when a remark is present.
        if (!StringUtils.valueOrEmpty(answer.getResolved_remark()).equals("")) {
            viewHolder.resolveLayout.setVisibility(View.VISIBLE);
            viewHolder.resolveRemarkView.setText(answer.getResolved_remark());
        } else {
            viewHolder.resolveLayout.setVisibility(View.GONE);
        }

        viewHolder.resolveImageButton.setVisibility(!StringUtils.valueOrEmpty(answer.getResolved_url()).equals("") ? View.VISIBLE : View.GONE);

        // ORing the underline flag leaves the text underlined however many times the row is
        // rebound.
        viewHolder.resolveImageButton.setPaintFlags(viewHolder.resolveImageButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.resolveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer captured here is the one bound on this pass. Its URL goes to the
                // image screen under the key "extra_data".
                Intent intent = new Intent(context, DisplayFullScreenImageVBDInspectionAmcActivity.class);
                intent.putExtra("extra_data", ""+answer.getResolved_url());
                context.startActivity(intent);
            }
        });

        if (!StringUtils.valueOrEmpty(answer.getStatus()).equals("")) {
            viewHolder.statusButton.setVisibility(View.VISIBLE);
            viewHolder.statusButton.setText(answer.getStatus());

            // Case is ignored, so "Resolved", "CLOSED" or "closed" all give the green background.
            // Any other non-empty status, such as "Pending", gets the error colour.
            if (answer.getStatus().toLowerCase().equals("resolved") || answer.getStatus().toLowerCase().equals("closed")) {
                viewHolder.statusButton.setBackgroundColor(ContextCompat.getColor(context, R.color.green_button));
            } else {
                viewHolder.statusButton.setBackgroundColor(ContextCompat.getColor(context, R.color.error_color));
            }

        } else {
            viewHolder.statusButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private static class AnswerViewHolder {
        private  TextView categoryView,subCategoryView,answerView,addressView, issueNumberView, descriptionView, resolveRemarkView, statusButton,resolveImageButton;
        private  ImageView photoView;
        private LinearLayout resolveLayout;
    }
}
