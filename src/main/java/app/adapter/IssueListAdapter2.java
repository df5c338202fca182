/*
 * Adapts issues, grouped under section titles, into a two-level expandable list: group rows show a
 * title and an expand arrow, and child rows show one issue with its photo, text, inspection
 * buttons and a send-mail checkbox. The issues for each group are held in a map keyed by the group
 * index as a decimal string ("0", "1", ...), and that map and the title list stay in step by
 * index. Binding the last child of the last group fires the selection listener's end-reached
 * callback, which lets the host load the next page. The host then hands back a larger data set
 * through replaceData, which refreshes the list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.util.AppPreferences;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.fieldapp.ViewReInspectionListActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IssueListAdapter2 extends BaseExpandableListAdapter {

    /**
     * Formats the header date of an issue when rows are grouped by date (sort mode 2).
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy");
    private Context context;
    private OnSelectionListener selectionListener;
    private OnZoneClickListener zoneClickListener;
    private OnAuthorClickListener authorClickListener;
    private List<String> groupTitles = new ArrayList<String>();
    /**
     * Children per group, keyed by String.valueOf(groupIndex); a missing key is treated as a group
     * with no children.
     */
    private HashMap<String, List<Issue>> issuesByGroup = new HashMap<String, List<Issue>>();

    /**
     * Highest group position bound so far, raised by both getChildView and getGroupView.
     */
    private int maxGroupIndex = 0;
    /**
     * Sort type read from preferences once in the constructor: 0 and 1 hide the group label, 1 is
     * zone, 2 is date, 3 is ward. Later preference changes do not reach an existing adapter.
     */
    private int groupMode = 0;
    private String filterType;
    private boolean filteredList;
    private boolean showCategoryIcon = false;
    private boolean showLoading = false;
    private boolean reInspectEnabled = false;
    private boolean hideInspectionButtons = false;


    public IssueListAdapter2(Context context, List<String> groupTitles, HashMap<String, List<Issue>> issuesByGroup, boolean filteredList, String commentFilter, boolean reInspectEnabled, boolean hideInspectionButtons) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.issuesByGroup = issuesByGroup;
        this.filterType = commentFilter;
        this.filteredList = filteredList;
        this.reInspectEnabled = reInspectEnabled;
        // The sort type decides how section headers inside child rows and group labels are
        // rendered.
        this.groupMode = UMApp.getInstance().getPreferences().getIssueSortType();
        this.hideInspectionButtons = hideInspectionButtons;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Issue getChild(int groupPosition, int childPosition) {
        // Groups are looked up by their index turned into a string, the same key used by every
        // other accessor here.
        return issuesByGroup.get(groupPosition + "").get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder issueHolder;
        // This local shadows the field of the same name and is always the last valid group index;
        // the end-of-list checks below use this local value.
        final int maxGroupIndex = groupTitles.size() - 1;

        // Fires only while binding the last child of the final group, so scrolling to the bottom
        // triggers a next-page request. It may fire again each time that row is rebound.
        if (selectionListener != null && isLastChild && maxGroupIndex == groupPosition) {
            selectionListener.onReachedEnd();
        }
        this.maxGroupIndex = Math.max(this.maxGroupIndex, groupPosition);

        // Rows are recycled: a new view is inflated and its subviews cached in a ViewHolder tag
        // only the first time; later binds reuse the cached references.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            issueHolder = new ViewHolder();

            convertView = infalInflater.inflate(R.layout.item_view_report, null);
            issueHolder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
            issueHolder.categoryIcon = (ImageView) convertView.findViewById(R.id.ivCategory);
            issueHolder.postedText = (TypefaceTextView) convertView.findViewById(R.id.tvPosted);
            issueHolder.subCategoryLabel = (TypefaceTextView) convertView.findViewById(R.id.tvIssueSubCatLabel);
            issueHolder.subCategoryText = (TypefaceTextView) convertView.findViewById(R.id.tvIssueSubCat);
            issueHolder.titleText = (TypefaceTextView) convertView.findViewById(R.id.tfIssueTitle);
            issueHolder.authorText = (TypefaceTextView) convertView.findViewById(R.id.tvAuthor);
            issueHolder.designationText = (TypefaceTextView) convertView.findViewById(R.id.tvDesignation);
            issueHolder.descriptionText = (TypefaceTextView) convertView.findViewById(R.id.tfDescription);
            issueHolder.reInspectButton = (TypefaceTextView) convertView.findViewById(R.id.btnReInspection);
            issueHolder.viewInspectionButton = (TypefaceTextView) convertView.findViewById(R.id.btnViewInspection);
            issueHolder.inspectionLayout = (LinearLayoutCompat) convertView.findViewById(R.id.llInspection);
            issueHolder.indexText = (TypefaceTextView) convertView.findViewById(R.id.tvIssueIndex);
            issueHolder.loadingContainer = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            issueHolder.videoIcon = (ImageView) convertView.findViewById(R.id.imgVideoIcon);
            issueHolder.commentIcon = (ImageView) convertView.findViewById(R.id.imgCommentIcon);
            issueHolder.zoneNameLayout = (LinearLayout) convertView.findViewById(R.id.llIssueZoneName);
            issueHolder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
            issueHolder.sendMailCheckBox = (CheckBox) convertView.findViewById(R.id.cbSendMail);
            convertView.setTag(issueHolder);
        } else {
            issueHolder = (ViewHolder) convertView.getTag();
        }

        // A group with no children leaves the recycled view as it was.
        if (getChildrenCount(groupPosition) > 0) {
            issueHolder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
            final Issue issue = issuesByGroup.get(groupPosition + "").get(childPosition);
            // A filtered list with any filter other than bookmarks, commented or send-mail reports
            // hides author and designation and gives the description two lines instead of one.
            if (filteredList && filterType != null && !filterType.equals("my_bookmark") && !filterType.equals("commented") && !filterType.equals("send_mail_reports")) {
                issueHolder.authorText.setVisibility(View.GONE);
                issueHolder.designationText.setVisibility(View.GONE);
                issueHolder.descriptionText.setMaxLines(2);
                issueHolder.descriptionText.setMinLines(2);
            } else {
                issueHolder.authorText.setText(issue.getAuthor());
                issueHolder.designationText.setVisibility(View.VISIBLE);
                // A missing designation is shown as "Unknown Designation" through the
                // application's valueOrDefault helper.
                issueHolder.designationText.setText(UMApp.getInstance().valueOrDefault(issue.getDesignation(), "Unknown Designation"));
                issueHolder.descriptionText.setMaxLines(1);
                issueHolder.descriptionText.setMinLines(1);
            }

            // The re-inspection panel appears only when the effective app id matches this one
            // constant and re-inspection is enabled. The view button stays hidden for zero
            // re-inspections; a count of 3 gives "View Re Inspection (3)".
            if ("53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getPreferences().getEffectiveAppId()) && reInspectEnabled) {
                issueHolder.inspectionLayout.setVisibility(View.VISIBLE);
                if (issue.getTotal_reinspections() == 0) {
                    issueHolder.viewInspectionButton.setVisibility(View.GONE);
                } else {
                    issueHolder.viewInspectionButton.setVisibility(View.VISIBLE);
                    issueHolder.viewInspectionButton.setText("View Re Inspection (" + issue.getTotal_reinspections() + ")");
                }
            } else {
                issueHolder.inspectionLayout.setVisibility(View.GONE);
            }

            // Applied after the block above so it overrides it: this flag hides the panel even
            // when the app id and re-inspection checks pass.
            if (hideInspectionButtons) {
                issueHolder.inspectionLayout.setVisibility(View.GONE);
            }

            // Click listeners are set again on every bind because recycled views would otherwise
            // still point at the issue they showed before.
            issueHolder.viewInspectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewReInspectionListActivity.class);
                    intent.putExtra("_id", issue.getIssueId());
                    intent.putExtra("title", "Detail");
                    intent.putExtra("extra.is.report", true);
                    context.startActivity(intent);
                }
            });

            issueHolder.reInspectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole Issue goes into the bundle as a Serializable under "reInspection",
                    // so Issue must stay serializable for this screen to launch.
                    Intent intent = new Intent(context, CamActivity.class);
                    intent.putExtra("extra.is.report", true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("reInspection", issue);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            if (filterType != null && filterType.equals("send_mail_reports")) {
                issueHolder.sendMailCheckBox.setVisibility(View.VISIBLE);
            } else {
                issueHolder.sendMailCheckBox.setVisibility(View.GONE);
            }

            // The checkbox state comes from the issue's own selected flag rather than the view,
            // because a recycled checkbox keeps whatever state its previous row had.
            if (issuesByGroup.get(groupPosition + "").get(childPosition).isSelected()) {
                issueHolder.sendMailCheckBox.setChecked(true);
            } else {
                issueHolder.sendMailCheckBox.setChecked(false);
            }
            final ViewHolder holderRef = issueHolder;
            // The click listener, not a checked-change listener, syncs the model, so calling
            // setChecked during binding does not write back into the issue. The click also tells
            // the selection listener about the new state.
            issueHolder.sendMailCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    issuesByGroup.get(groupPosition + "").get(childPosition).setIsSelected(holderRef.sendMailCheckBox.isChecked());
                    if (selectionListener != null) {
                        selectionListener.onItemSelected(groupPosition, childPosition, holderRef.sendMailCheckBox.isChecked());
                    }
                }
            });

            // A null, empty or whitespace-only description shows the placeholder "No Description"
            // in italics; real text uses the regular font.
            if (issue.getDescription() == null || issue.getDescription().trim().equals("")) {
                issueHolder.descriptionText.setText("No Description");
                issueHolder.descriptionText.setAssetFromString("OpenSans-Italic");
            } else {
                issueHolder.descriptionText.setText(issue.getDescription());
                issueHolder.descriptionText.setAssetFromString("OpenSans-Regular");
            }

            // Only video posts get a visible icon; tapping it opens the player with the issue's
            // original video URL.
            if (issue.isVideoPost()) {
                issueHolder.videoIcon.setVisibility(View.VISIBLE);
                issueHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlayVideoActivity.class);
                        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, issue.getVideoOriginalUrl());
                        context.startActivity(intent);
                    }
                });
            } else
                issueHolder.videoIcon.setVisibility(View.GONE);

            if (issue.getCommentSize() > 0) {
                issueHolder.commentIcon.setVisibility(View.VISIBLE);
            } else {
                issueHolder.commentIcon.setVisibility(View.GONE);
            }

            issueHolder.titleText.setText(issue.getCategory() + " - " + issue.getSubCategory());

            String date = UMApp.getInstance().formatDate(issue.getDate(), false);
            issueHolder.postedText.setText(date);

            // Video posts show their thumbnail and other posts their picture. Glide loads it
            // asynchronously into the recycled image view.
            String imageUrl = issue.isVideoPost() ? issue.getVideoThumb() : issue.getPicture();
            Glide.with(context).load(imageUrl).into(issueHolder.photoView);
            // The category icon is hidden while showCategoryIcon is false, and no other branch
            // here makes it visible.
            if (!showCategoryIcon) {
                issueHolder.categoryIcon.setVisibility(View.GONE);
            }

            // The first issue of a section shows the section's zone, date or ward depending on the sort type
            if (issue.isHeader()) {
                issueHolder.zoneNameLayout.setVisibility(View.VISIBLE);
                if (groupMode == 1) {
                    // The catch-all zone or ward name "00-Others" is shown as "Other".
                    issueHolder.subCategoryText.setText(!"00-Others".equals(issue.getZoneName()) ? issue.getZoneName() : "Other");
                    issueHolder.subCategoryLabel.setText(context.getString(R.string.zone_));
                } else if (groupMode == 2) {
                    issueHolder.subCategoryText.setText(DATE_FORMAT.format(issue.getDate()));
                    issueHolder.subCategoryLabel.setVisibility(View.GONE);
                } else if (groupMode == 3) {
                    issueHolder.subCategoryText.setText(!"00-Others".equals(issue.getWardName()) ? issue.getWardName() : "Other");
                    issueHolder.subCategoryLabel.setText(context.getString(R.string.ward_));
                }
            } else {
                issueHolder.zoneNameLayout.setVisibility(View.GONE);
            }

            // The loading indicator shows only on the last child of the last group while the
            // server reports more pages, so it sits at the very bottom of the list.
            showLoading = (groupPosition == maxGroupIndex) && hasMorePages() && isLastChild;
            issueHolder.loadingContainer.setVisibility(showLoading ? View.VISIBLE : View.GONE);

            issueHolder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (authorClickListener != null) {
                        authorClickListener.onAuthorClick(issue);
                    }
                }
            });

            issueHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zoneClickListener != null) {
                        zoneClickListener.onZoneClick(issue);
                    }
                }
            });

            // Shows the row's running number across all groups, followed by a period.
            StringBuffer sb = new StringBuffer();
            sb.append(getFlatPosition(groupPosition, childPosition)).append(".");
            issueHolder.indexText.setText(sb.toString());
        }
        return convertView;
    }

    // 1-based position of the child counted across all groups
    private int getFlatPosition(int groupPosition, int childPosition) {
        int flatPosition = 0;

        for (int i = 0; i < groupPosition; i++)
            flatPosition += getChildrenCount(i);

        return flatPosition + childPosition + 1;
    }

    /**
     * Pages are tracked in app preferences: a page count of 0 means no count is known yet and
     * yields false. Last page 2 of 5 yields true; 5 of 5 yields false.
     */
    private boolean hasMorePages() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        int lastPage = prefs.getLastReceivedPage();
        int pagesCount = prefs.getPagesCount();

        return pagesCount != 0 && lastPage < pagesCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index with no entry in the map counts as having zero children instead of
        // throwing.
        if (issuesByGroup.get(groupPosition + "") != null) {
            return issuesByGroup.get(groupPosition + "").size();
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Group binding also raises the maximum-seen group index.
        this.maxGroupIndex = Math.max(this.maxGroupIndex, groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_issue_header, null);
            holder = new ViewHolder();


            holder.categoryLabel = (TypefaceTextView) convertView.findViewById(R.id.tvIssueCatLabel);
            holder.categoryText = (TypefaceTextView) convertView.findViewById(R.id.tvIssueCat);
            holder.dateCountText = (TypefaceTextView) convertView.findViewById(R.id.tfIssueDateCount);
            holder.loadingContainer = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ivArrow);
            holder.categoryText.setTypeface(Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular")));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow image follows the group's expanded state on every bind, because recycled
        // headers may come from the opposite state.
        if (isExpanded)
            holder.arrowView.setImageResource(R.drawable.arrow_expand);
        else
            holder.arrowView.setImageResource(R.drawable.arrow_collapse);

        if (groupTitles.size() > 0) {
            String category = groupTitles.get(groupPosition);
            // Sort modes 0 and 1 hide the group label; any other mode shows the zone label text.
            if (groupMode == 0 || groupMode == 1) {
                holder.categoryLabel.setVisibility(View.GONE);
            } else {
                holder.categoryLabel.setText(context.getString(R.string.zone_));
                holder.categoryLabel.setVisibility(View.VISIBLE);
            }
            String dateCount;

            holder.categoryText.setText(category);

            if (!issuesByGroup.isEmpty()) {
                // Builds a count such as "(4 Post)", using 0 when the group has no entry in the
                // map.
                dateCount = "(" + (issuesByGroup.get(groupPosition + "") != null ? issuesByGroup.get(groupPosition + "").size() : 0) + " Post)";
                holder.dateCountText.setText(dateCount);

            }
            // The count view is hidden after its text is set, whether or not the map is empty.
            holder.dateCountText.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Clears the selected flag on every issue in every group, skipping group indexes missing from
     * the map. It does not call notifyDataSetChanged, so visible checkboxes update only when rows
     * are next bound.
     */
    public void clearSelection() {
        for (int i = 0; i < groupTitles.size(); i++) {
            int childrenCount = (issuesByGroup.get(i + "") != null ? issuesByGroup.get(i + "").size() : 0);
            for (int j = 0; j < childrenCount; j++) {
                issuesByGroup.get(i + "").get(j).setIsSelected(false);
            }
        }
    }

    /**
     * Refills the adapter's existing map and title list in place, so these references stay shared
     * with the constructor's arguments. The arguments must not be those same objects: clearing
     * happens first, so passing them would empty them before the copy.
     */
    @SuppressLint("NewApi")
    public void replaceData(List<String> searchList, HashMap<String, List<Issue>> issuesByGroup) {
        this.issuesByGroup.clear();
        groupTitles.clear();
        this.issuesByGroup.putAll(issuesByGroup);
        // Both branches append the same titles in order; on older platforms they are added one by
        // one instead of with addAll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            groupTitles.addAll(searchList);
        else {
            for (int i = 0; i < searchList.size(); i++) {
                groupTitles.add(searchList.get(i));
            }

        }
        // Tells the list to rebind all rows, which also rereads getGroupCount and
        // getChildrenCount.
        notifyDataSetChanged();

    }

    public void setSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setZoneClickListener(OnZoneClickListener zoneClickListener) {
        this.zoneClickListener = zoneClickListener;
    }

    public void setAuthorClickListener(OnAuthorClickListener authorClickListener) {
        this.authorClickListener = authorClickListener;
    }

    /**
     * Receives the issue whose title row was tapped.
     */
    public interface OnZoneClickListener {

        void onZoneClick(Issue issue);
    }

    /**
     * Receives the issue whose author name was tapped.
     */
    public interface OnAuthorClickListener {

        void onAuthorClick(Issue issue);
    }

    /**
     * onReachedEnd is called during binding of the final row; onItemSelected reports group, child
     * and new checked state after the model has already been updated.
     */
    public interface OnSelectionListener {

        void onReachedEnd();

        void onItemSelected(int groupPosition, int childPosition, boolean checkStatus);

    }

    /**
     * One holder type serves both layouts: child rows fill the issue fields and group rows fill
     * the label, count and arrow fields, so each instance has only its own layout's fields set.
     */
    private static class ViewHolder {
        TypefaceTextView descriptionText;
        TypefaceTextView postedText;
        TypefaceTextView authorText;
        TypefaceTextView designationText;
        private ImageView photoView;
        private ImageView categoryIcon;
        private ImageView videoIcon;
        private ImageView commentIcon;
        private LinearLayout zoneNameLayout;
        private FrameLayout photoFrame;
        TypefaceTextView subCategoryLabel;
        TypefaceTextView subCategoryText;
        TypefaceTextView indexText;
        TypefaceTextView titleText;
        TypefaceTextView categoryLabel;
        TypefaceTextView categoryText;
        TypefaceTextView dateCountText;
        private ImageView arrowView;
        private CheckBox sendMailCheckBox;
        private ViewGroup loadingContainer;
        TypefaceTextView reInspectButton;
        TypefaceTextView viewInspectionButton;
        LinearLayoutCompat inspectionLayout;
    }
}
