/*
 * Drives an expandable list of vendor reports. Each group is a header from the groups list, and
 * its children are the reports stored in a map under the group's index written as a decimal
 * string, so group 2 reads key "2". Header and child rows are each inflated once and then reused
 * through a holder kept in the view tag. The sort type read from preferences at construction
 * decides how header labels and per-child section titles are filled. Binding the last child of the
 * last group signals the ReportListener to load more, and a loading row shows there while
 * preferences report further pages.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.VendorReport;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.util.AppPreferences;

public class ReportExpandableAdapter extends BaseExpandableListAdapter {

    private final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private int lastGroupIndex = 0;
    private List<String> groups;
    /**
     * Keys must be group indexes as strings. getChild and getGroupView expect a list for every
     * group index, while getChildrenCount treats a missing key as zero children.
     */
    private HashMap<String, List<VendorReport>> childrenByGroup;
    private Context context;
    private ReportListener listener;
    /**
     * Read once in the constructor, so a sort change in preferences takes effect only in a new
     * adapter.
     */
    private int groupType = 0;

    public ReportExpandableAdapter(Context context, List<String> groups,
                                   HashMap<String, List<VendorReport>> children, boolean isNewDesign) {
        // These empty collections are replaced at once by the caller's list and map, which the
        // adapter then holds by reference.
        this.groups = new ArrayList<>();
        this.childrenByGroup = new HashMap<>();
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = children;
        this.groupType = UMApp.getInstance().getPreferences().getIssueSortType();

    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public VendorReport getChild(int groupPosition, int childPosition) {
        return this.childrenByGroup.get("" + groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @SuppressLint("NewApi")
    public void setData(List<String> groups, HashMap<String, List<VendorReport>> children) {
        // The incoming data is copied first because the adapter clears its own collections next;
        // if the caller passed those same objects, clearing without the copy would empty the data
        // before it is added back.
        groups = new ArrayList<>(groups);
        children = new HashMap<>(children);
        this.childrenByGroup.clear();
        this.groups.clear();
        this.childrenByGroup.putAll(children);
        // Both branches append every group in order, so the result is the same on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.groups.addAll(groups);
        } else {
            for (int i = 0; i < groups.size(); i++)
                this.groups.add((groups.get(i)));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, ViewGroup parent) {
        final int lastIndex = groups.size() - 1;
        // Binding the last child of the last group is the signal to fetch the next page; it fires
        // on each such bind, not once.
        if (listener != null) {
            if (isLastChild && lastIndex == groupPosition)
                listener.onLastItemReached();
        }
        lastGroupIndex = Math.max(lastGroupIndex, groupPosition);
        final ReportViewHolder holder;
        // Views are looked up only for freshly inflated rows; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_hawkreport, null);

            holder = new ReportViewHolder();
            holder.photo = convertView.findViewById(R.id.ivPhoto);
            holder.subCatLabel = convertView.findViewById(R.id.tvIssueSubCatLabel);
            holder.subCat = convertView.findViewById(R.id.tvIssueSubCat);
            holder.issueIndex = convertView.findViewById(R.id.tvIssueIndex);
            holder.loadingItems = convertView.findViewById(R.id.loadingItems);
            holder.commentIcon = convertView.findViewById(R.id.imgCommentIcon);
            holder.zoneLayout = convertView.findViewById(R.id.llIssueZoneName);
            holder.postedBy = convertView.findViewById(R.id.tvPostyBy);
            holder.violation = convertView.findViewById(R.id.tvViolated);
            holder.siteNo = convertView.findViewById(R.id.tvSiteNo);
            holder.postedDate = convertView.findViewById(R.id.tvPosted);
            holder.photoFrame = convertView.findViewById(R.id.flPhoto);
            convertView.setTag(holder);

        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }
        // Rows are filled only when this group has children; otherwise the recycled view is
        // returned unchanged.
        if (getChildrenCount(groupPosition) > 0) {

            final VendorReport report = this.childrenByGroup.get("" + groupPosition).get(childPosition);
            String firstName = report.getUser().getFirst_name().trim();
            String lastName = report.getUser().getLast_name();
            // The poster name is shown only for reports by other users, with the first letter of
            // each name part upper-cased.
            if (!report.getUser().getId().equals(UMApp.getInstance().getPreferences().getUserId()))
                holder.postedBy.setText(
                        new StringBuilder(capitalize(firstName))
                                .append(" ")
                                .append(capitalize(lastName)));
            else
                holder.postedBy.setVisibility(View.GONE);
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPlaceholderRes());

            if (report.getComments() != null && report.getComments().size() > 0)
                holder.commentIcon.setVisibility(View.VISIBLE);

            if (report.getImageFiles() != null && report.getImageFiles().size() > 0
                    && !TextUtils.isEmpty((report.getImageFiles().get(0)).getThumb()))
                Picasso.get().load(report.getImageFiles().get(0).getThumb()).placeholder(UMApp.getInstance().getPlaceholderRes()).into(holder.photo);
            // This check overrides the branch above: an empty or own user id hides the name, and
            // any other id shows it again, which also undoes a GONE left on a recycled row.
            if (TextUtils.isEmpty(report.getUser().getId()) || report.getUser().getId().equals(UMApp.getInstance().getPreferences().getUserId()))
                holder.postedBy.setVisibility(View.GONE);
            else {
                holder.postedBy.setVisibility(View.VISIBLE);
                holder.postedBy.setText(report.getUser().getFirst_name() + " " + report.getUser().getLast_name());
            }
            holder.siteNo.setText("Site No: " + report.getSiteNumnerDuringInspection());
            // Any non-empty violation text counts as a violation and shows Yes in delete_color,
            // while empty or null shows No in black.
            holder.violation.setText((TextUtils.isEmpty(report.getViolation())) ? "No" : "Yes");
            holder.violation.setTextColor((TextUtils.isEmpty(report.getViolation())) ?
                    context.getResources().getColor(R.color.black) :
                    context.getResources().getColor(R.color.delete_color));
            // Both states are set so a recycled row does not keep the icon from a report that had
            // comments.
            if (report.getComments() != null && report.getComments().size() > 0)
                holder.commentIcon.setVisibility(View.VISIBLE);
             else
                holder.commentIcon.setVisibility(View.GONE);
            // createdAt is in seconds; the long multiply gives milliseconds, e.g. 60 becomes
            // 60,000. The same date is reused below for the date section title.
            Date date = new Date(report.getCreatedAt() * 1000L);

            holder.postedDate.setText(UMApp.getInstance().formatDate(date, false));
            // Without a thumbnail the placeholder is set directly, so the recycled image is
            // replaced.
            if (report.getImageFiles() != null && report.getImageFiles().size() > 0
                    && (report.getImageFiles().get(0)).getThumb() != null)
                Picasso.get().load(report.getImageFiles().get(0).getThumb()).placeholder(R.drawable.img_place_holder).into(holder.photo);
            else
                holder.photo.setImageResource(UMApp.getInstance().getPlaceholderRes());
            // Only reports flagged as headers show the section strip; its content depends on
            // groupType, and a null or "00-Others" zone or ward is shown as Other.
            if (report.isHeader()) {
                holder.zoneLayout.setVisibility(View.VISIBLE);
                if (groupType == 1) { //zone
                    holder.subCat.setText(("00-Others".equals(report.getZoneName()) || report.getZoneName() == null)
                            ? "Other" : report.getZoneName());
                    holder.subCatLabel.setText(context.getResources().getString(R.string.zone_));
                } else if (groupType == 2) { //date
                    holder.subCat.setText(UMApp.getInstance().formatDate(date, false));
                    holder.subCatLabel.setVisibility(View.GONE);
                } else if (groupType == 3) { //ward
                    holder.subCat.setText(("00-Others".equals(report.getWardName()) || report.getWardName() == null)
                            ? "Other" : report.getWardName());
                    holder.subCatLabel.setText(context.getResources().getString(R.string.ward_));
                }
            } else
                holder.zoneLayout.setVisibility(View.GONE);
            // Matches the load-more trigger above plus the page check, so the spinner shows under
            // the final row only while more pages remain.
            boolean isLoading = groupPosition == lastIndex && hasMorePages() && isLastChild;
            holder.loadingItems.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // Captures this bind's report and positions; a new listener replaces the recycled one
            // on each bind.
            holder.postedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onPosterClick(report, groupPosition, childPosition);
                }
            });

            // Numbers rows across all groups starting from 1; see flatPosition.
            StringBuffer sb = new StringBuffer("").append(flatPosition(groupPosition, childPosition)).append(".");
            holder.issueIndex.setText(sb.toString());
        }
        return convertView;
    }

    /**
     * Upper-cases only the first character, e.g. "ab cd" becomes "Ab cd"; an empty string is
     * returned unchanged.
     */
    private static String capitalize(String s) {
        if (s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Counts the children of all earlier groups and adds child + 1; with groups of 3 and 2
     * children, group 1 child 0 gives 3 + 0 + 1 = 4, so that row is labelled "4.".
     */
    private int flatPosition(int group, int child) {
        int flat = 0;
        for (int i = 0; i < group; i++) {
            flat += getChildrenCount(i);
        }
        flat += child + 1;
        return flat;
    }

    /**
     * True only when a nonzero page count is stored and the last received page is below it, e.g.
     * page 1 of 3 is true and page 3 of 3 is false.
     */
    private boolean hasMorePages() {
        AppPreferences preferences = UMApp.getInstance().getPreferences();
        int page = preferences.getLastReceivedPage();
        int totalPage = preferences.getPagesCount();
        if (totalPage != 0) {
            return page < totalPage;
        }
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childrenByGroup == null) return 0;
        return childrenByGroup.get("" + groupPosition) != null ?
                childrenByGroup.get("" + groupPosition).size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groups == null) return 0;
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group reports id 0, so ids cannot tell groups apart; hasStableIds returns false to
        // match.
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int lastIndex = groups.size() - 1;
        ReportListener listener = this.listener;
        this.lastGroupIndex = Math.max(this.lastGroupIndex, groupPosition);

        final ReportViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_issue_header, null);

            holder = new ReportViewHolder();
            holder.catLabel = (TypefaceTextView) convertView.findViewById(R.id.tvIssueCatLabel);
            holder.issueCat = (TypefaceTextView) convertView.findViewById(R.id.tvIssueCat);
            holder.dateCount = (TypefaceTextView) convertView.findViewById(R.id.tfIssueDateCount);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            holder.arrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            holder.siteNo = convertView.findViewById(R.id.tvSiteNo);
            holder.violation = convertView.findViewById(R.id.tvViolated);
            // The font is loaded from assets each time a header row is inflated, not on rebinds.
            holder.issueCat.setTypeface(Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular")));
            convertView.setTag(holder);

        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }
        // The arrow is set in both states because header views are recycled between expanded and
        // collapsed groups.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.arrow_expand);
        } else {
            holder.arrow.setImageResource(R.drawable.arrow_collapse);
        }

        if (groups.size() > 0) {
            String group = groups.get(groupPosition);
            // Sort types 0 and 1 hide the category label; any other type shows it with the zone_
            // text.
            if (groupType == 0 || groupType == 1) {
                holder.catLabel.setVisibility(View.GONE);
            } else {
                holder.catLabel.setText(context.getString(R.string.zone_));
                holder.catLabel.setVisibility(View.VISIBLE);
            }
            holder.issueCat.setText(group);
            // The post count is formatted, e.g. "(3 Post)", but the view is then hidden.
            String counts = "(" + this.childrenByGroup.get("" + groupPosition).size() + " Post)";
            holder.dateCount.setText(counts);
            holder.dateCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    private static class ReportViewHolder {
        public TypefaceTextView catLabel;
        public TypefaceTextView issueCat;
        public TypefaceTextView dateCount;
        public ImageView photo;
        public TypefaceTextView subCatLabel;
        public TypefaceTextView subCat;
        public TypefaceTextView postedBy;
        public TypefaceTextView postedDate;
        public ImageView arrow;
        private TypefaceTextView siteNo;
        private TypefaceTextView violation;
        public ImageView commentIcon;
        public LinearLayout zoneLayout;
        public ViewGroup loadingItems;
        public FrameLayout photoFrame;
        public TypefaceTextView issueIndex;
    }

    /**
     * onLastItemReached can arrive repeatedly as the last row rebinds; onPosterClick passes the
     * tapped report with its group and child positions.
     */
    public interface ReportListener {
        void onLastItemReached();

        void onPosterClick(VendorReport report, int groupPos, int childPos);
    }
}
