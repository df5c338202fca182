/*
 * Feeds an expandable list of project tracking reports: group titles come from a list of strings,
 * and each group's reports are looked up in a map keyed by the group position written as a decimal
 * string ("0", "1", ...). getChildView binds one report into a recycled row through a view holder
 * and numbers it across all groups with getItemNumber. Under the last report of the last group it
 * shows a loading row while the page counters in preferences say more pages exist, and it fires
 * OnLastItemListener so the caller can fetch them. setData clears and refills both collections in
 * place. The sort type read from preferences while binding children is kept in a field that later
 * decides how group headers are labelled.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerProjectTrackingReport;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import app.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ProjectTrackingAdapter extends BaseExpandableListAdapter {
    static {
        new SimpleDateFormat("dd MMMM yyyy");
    }

    private Context context;
    private List<String> groups = new ArrayList<String>();
    /**
     * Keys must be "0", "1", ... in the same order as groups, because every lookup here builds its
     * key as "" + groupPosition.
     */
    private HashMap<String, List<InnerProjectTrackingReport>> childrenMap = new HashMap<String, List<InnerProjectTrackingReport>>();
    private OnLastItemListener lastItemListener;
    /**
     * Highest group position bound so far by either view method.
     */
    private int maxVisitedGroup = 0;
    private OnReportClickListener reportClickListener;
    /**
     * Copied from the preferences' report sort type each time a child row is bound; getGroupView
     * reads the last copied value, so headers use the starting 0 until a child has been bound.
     */
    private int groupingMode = 0;

    private AppPreferences settings;


    /**
     * When true, report rows hide the author text instead of showing the reporter's name.
     */
    private boolean hideAuthor;

    /**
     * Keeps the caller's list and map by reference, so a later setData clears and refills the
     * caller's own collections.
     */
    public ProjectTrackingAdapter(Context context, List<String> groups, HashMap<String, List<InnerProjectTrackingReport>> childrenMap, boolean hideAuthor) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.hideAuthor = hideAuthor;
        settings = UMApp.getInstance().getPreferences();
    }


    @Override
    public InnerProjectTrackingReport getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this assumes a map entry exists for the group's key.
        return this.childrenMap.get("" + groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0; hasStableIds returns false, so the list does not rely on
        // these ids.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Index of the last group, or -1 when there are no groups.
        int size = groups.size() - 1;
        // Fires on every bind of the last child of the last group, so scrolling back and forth can
        // call the listener more than once.
        if (lastItemListener != null && isLastChild && (size == groupPosition)) { // if the last group is visible
            lastItemListener.onLastItemShown();
        }
        maxVisitedGroup = Math.max(maxVisitedGroup, groupPosition);

        final InnerProjectTrackingReport report;

        final ProjectViewHolder holder;

        // Only a new row is inflated and has its subviews looked up; a recycled row brings its
        // holder back through the view tag.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_project_tracking_report, null);

            holder = new ProjectViewHolder();
            holder.indexText = (TypefaceTextView) convertView.findViewById(R.id.tvIssueIndex);
            holder.authorText = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.financialProgressText = (TextView) convertView.findViewById(R.id.textFinancialProgress);
            holder.dayProgressText = (TextView) convertView.findViewById(R.id.textDayProgress);
            holder.physicalLabel = (TextView) convertView.findViewById(R.id.tvPhysical);

            holder.physicalProgressText = (TextView) convertView.findViewById(R.id.textPhysicalProgress);
            holder.lastVisitDateText = (TextView) convertView.findViewById(R.id.textLastVisitDate);
            holder.projectCodeText = (TextView) convertView.findViewById(R.id.textProjectCode);
            holder.projectCodeText = (TextView) convertView.findViewById(R.id.textProjectCode);

            holder.subCatLabel = (TypefaceTextView) convertView.findViewById(R.id.tvIssueSubCatLabel);
            holder.subCat = (TypefaceTextView) convertView.findViewById(R.id.tvIssueSubCat);
            holder.dateText = (TypefaceTextView) convertView.findViewById(R.id.tvDate);

            holder.commentIcon = (ImageView) convertView.findViewById(R.id.imgCommentIcon);

            holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.imgMore);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);

            holder.zoneNameLayout = (LinearLayout) convertView.findViewById(R.id.llIssueZoneName);

            holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);

            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }
        // set frame
        int frame = UMApp.getInstance().getPhotoFrameResource();
        holder.photoFrame.setBackgroundResource(frame);

        // Applied before the data check, so even a row left without a report gets the preference's
        // click state.
        holder.authorText.setClickable(UMApp.getInstance().getPreferences().isUsernameCategoryPreference());


        /*** BE CAREFUL, SOMETIMES DATA IS EMPTY WHILE GETTING **/
        if (getChildrenCount(groupPosition) > 0) {

            // The size check above is what makes this map lookup and get safe for a group with no
            // entry.
            report = childrenMap.get("" + groupPosition).get(childPosition);

            if (report != null) {

                // The comment icon is shown only when the report has at least one comment; a null
                // list counts as none.
                if (report.getComments() != null && report.getComments().size() > 0) {
                    holder.commentIcon.setVisibility(View.VISIBLE);
                } else
                    holder.commentIcon.setVisibility(View.GONE);
                StringBuffer index = new StringBuffer("");

                // The running number adds the sizes of all earlier groups, e.g. with 3 reports in
                // group 0, child 1 of group 1 shows "5." (1 + 1 + 3).
                index.append(getItemNumber(groupPosition, childPosition)).append(".");
                holder.indexText.setText(index.toString());

                if (hideAuthor) {
                    holder.authorText.setVisibility(View.GONE);
                } else {
                    // The name is "@" followed by the capitalised, trimmed first name and the
                    // capitalised last name, joined with no space.
                    holder.authorText.setVisibility(View.VISIBLE);
                    // show formatted name
                    holder.authorText.setText(String.format("@%s%s", UMApp.capitalize(report.getUser().getFirst_name().trim()), UMApp.capitalize(report.getUser().getLast_name())));
                }

                // Each progress value is shown as its string form with a "%" suffix.
                holder.dayProgressText.setText(report.getDayProgress() + "%");
                holder.financialProgressText.setText(report.getFinancialProgress() + "%");
                holder.physicalProgressText.setText(report.getPhysicalProgress() + "%");
                // For one fixed city id the physical progress label is changed to "Project".
                if (UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")) {
                    holder.physicalLabel.setText("Project");
                }
                holder.lastVisitDateText.setText(report.getDate());
                // With no project the placeholder text is shown; otherwise valueOrDefault chooses
                // between the project code and the same placeholder.
                holder.projectCodeText.setText(report.getProject() != null ? UMApp.getInstance().valueOrDefault(report.getProject().getCode(), "Not Avaialable") : "Not Avaialable");
                // When the report has no first photo, null is passed to Picasso rather than
                // skipping the load.
                Picasso.get().load(report.getPhoto1Url() != null ? report.getPhoto1Url().getThumb() : null).into(holder.photoView);

                holder.moreIcon.setVisibility(View.VISIBLE);


                // The spinner appears only under the last child of the last group while pages
                // remain, e.g. pagesCount 5 and lastReceivedPage 3 show it, while pagesCount 0
                // never does.
                boolean shouldLoading = groupPosition == size && hasMorePages() && isLastChild;

                holder.loadingItems.setVisibility(shouldLoading ? View.VISIBLE : View.GONE);
                holder.dateText.setText(report.getDate());

                // A new listener is set on each bind so it captures this row's current report, not
                // the one the recycled view showed before.
                holder.authorText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (reportClickListener != null)
                            reportClickListener.onReportClick(report);
                    }
                });
                // Setting a click listener makes the view clickable, so the preference has to be
                // applied again after it.
                holder.authorText.setClickable(UMApp.getInstance().getPreferences().isUsernameCategoryPreference());

                // Refreshed on every child bind; getGroupView relies on this stored value.
                groupingMode = settings.getReportSortType();

                // Header reports show a caption above the row: mode 1 shows the zone name with
                // "00-Others" shown as "Other", mode 2 shows the project code, and other modes
                // leave the caption texts unchanged.
                if (report.isHeader()) {
                    holder.zoneNameLayout.setVisibility(View.VISIBLE);

                    if (groupingMode == 1) {
                        holder.subCat.setText("00-Others".equals(report.getZoneName()) ? "Other" : report.getZoneName());
                        holder.subCatLabel.setText("Zone: ");
                    }
                    if (groupingMode == 2) {
                        holder.subCat.setText(report.getProject() != null ? UMApp.getInstance().valueOrDefault(report.getProject().getCode(), "Not Avaialable") : "Not Avaialable");
                        holder.subCatLabel.setText("Project: ");
                    }
                } else {
                    holder.zoneNameLayout.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no map entry counts as having no children.
        if (childrenMap.get("" + groupPosition) != null)
            return childrenMap.get("" + groupPosition).size();
        else return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = "";
        maxVisitedGroup = Math.max(maxVisitedGroup, groupPosition);

        final ProjectViewHolder holder;
        // The font is loaded from assets only when a new header row is inflated.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_issue_header, null);

            holder = new ProjectViewHolder();

            holder.catLabel = (TypefaceTextView) convertView.findViewById(R.id.tvIssueCatLabel);
            holder.catText = (TypefaceTextView) convertView.findViewById(R.id.tvIssueCat);
            holder.dateCountText = (TypefaceTextView) convertView.findViewById(R.id.tfIssueDateCount);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ivArrow);

            Typeface fontType = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
            holder.catText.setTypeface(fontType);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }
        // change arrowIcon
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.drawable.arrow_expand);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.arrow_collapse);
        }

        // With no groups the recycled view keeps its old texts, and only the arrow is updated.
        if (groups.size() > 0) {
            headerTitle = groups.get(groupPosition);
            // Sort modes 0, 1 and 2 hide the category label; any other mode shows it with empty
            // text.
            if (groupingMode == 0 || groupingMode == 1 || groupingMode == 2) {
                holder.catLabel.setVisibility(View.GONE);
            } else {
                holder.catLabel.setText("");
                holder.catLabel.setVisibility(View.VISIBLE);
            }
            holder.catText.setText(headerTitle);

            // Builds a count caption such as "(4 Post)" for a group of four reports; this lookup
            // needs a map entry for the group.
            StringBuffer label = new StringBuffer("(")
                    .append(this.childrenMap.get("" + groupPosition).size())
                    .append(" Post)");
            holder.dateCountText.setText(label.toString());

            holder.dateCountText.setVisibility(View.GONE);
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

    @SuppressLint("NewApi")
    public void setData(List<String> newGroups, HashMap<String, List<InnerProjectTrackingReport>> newChildren) {
        // Clears before copying, so passing the adapter's own list or map as the new data leaves
        // that collection empty.
        childrenMap.clear();
        groups.clear();

        childrenMap.putAll(newChildren);
        // Both branches copy the new groups in order; the loop is used only below HONEYCOMB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            groups.addAll(newGroups);
        } else {
            for (int i = 0; i < newGroups.size(); ++i) {
                groups.add(newGroups.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setLastItemListener(OnLastItemListener lastItemListener) {
        this.lastItemListener = lastItemListener;
    }

    public void setOnReportClickListener(OnReportClickListener listener) {
        this.reportClickListener = listener;
    }

    // one-based running number of the child across all groups
    private int getItemNumber(int group, int child) {
        // Starts at child + 1 for a one-based number, then adds every earlier group's size, so the
        // cost grows with the group position.
        int sum = child + 1;
        for (int i = 0; i < group; i++) {
            sum += getChildrenCount(i);
        }
        return sum;
    }

    /**
     * True only when a page count is known (non-zero) and the last received page is below it; both
     * values come from preferences.
     */
    private boolean hasMorePages() {
        AppPreferences settings = UMApp.getInstance().getPreferences();

        int lastReceivedPage = settings.getLastReceivedPage();
        int page = settings.getPagesCount();

        boolean shouldLoading = false;
        if (page != 0 && lastReceivedPage < page) {
            shouldLoading = true;
        }
        return shouldLoading;
    }


    /**
     * One holder type serves both row layouts: header rows fill only the category, count, loading
     * and arrow fields, and report rows fill the rest.
     */
    private static class ProjectViewHolder {
        TypefaceTextView catLabel;
        TypefaceTextView catText;
        TypefaceTextView dateCountText;
        public ViewGroup loadingItems;

        TypefaceTextView subCatLabel;
        TypefaceTextView subCat;

        TextView dayProgressText;
        TextView physicalProgressText;
        TextView financialProgressText;
        TextView authorText;
        TextView lastVisitDateText;
        TextView projectCodeText;
        TypefaceTextView indexText;
        TypefaceTextView dateText;

        public ImageView commentIcon;
        public ImageView photoView;
        ImageView moreIcon;
        public ImageView arrowIcon;
        TextView physicalLabel;
        public LinearLayout zoneNameLayout;

        private FrameLayout photoFrame;
    }


    /**
     * Called from getChildView when the last child of the last group is bound.
     */
    public interface OnLastItemListener {
        void onLastItemShown();
    }

    /**
     * Receives the report of the row whose author text was tapped.
     */
    public interface OnReportClickListener {
        void onReportClick(InnerProjectTrackingReport issue);
    }
}
