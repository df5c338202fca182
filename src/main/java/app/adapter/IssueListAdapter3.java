/*
 * Feeds an expandable list with category header rows and issue rows beneath them. Group labels
 * come from the categories list, and each group's issues come from the map under the group's
 * position written as a string. Binding a child fills its texts, icons and Picasso-loaded picture,
 * and numbers it across all groups. It also attaches click handlers that hand the bound issue to
 * listeners set through the setters. Binding the last child of the last group asks the load-more
 * listener for more, and shows a loading indicator while preferences report unfetched pages;
 * setIssues swaps the data in place and redraws.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import app.util.AppPreferences;
import app.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子列表Adapter.
 *
 */
public class IssueListAdapter3 extends BaseExpandableListAdapter {

    /**
     * Group labels; a label's index in this list is also its group's key into issuesByCategory.
     */
    private List<String> categories = new ArrayList<String>();
    /**
     * Issue lists keyed by group position as a decimal string, so group 2 reads key "2"; a missing
     * key counts as a group with no children.
     */
    private HashMap<String, List<Issue>> issuesByCategory = new HashMap<>();

    private Context context;
    private IssueAuthorClickListener authorClickListener;
    private IssueTitleClickListener titleClickListener;

    /**
     * Called from getChildView when the final child of the final group is bound; while null, no
     * paging request is made.
     */
    private OnLoadMoreListener loadMoreListener;

    private int maxGroupIndex = 0;

    /**
     * Fixed at construction; when true, rows hide the author and give the description two lines
     * instead of one.
     */
    private boolean hideAuthor;
    private boolean showCategory = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static {
        new SimpleDateFormat("dd MMMM yyyy");
    }

    /**
     * Stores the caller's list and map themselves. setIssues clears and refills these same
     * objects from copies of its arguments, so passing them back to setIssues keeps their contents.
     */
    public IssueListAdapter3(Context context, List<String> categories,HashMap<String, List<Issue>> issuesByCategory, final boolean hideAuthor) {
        this.context = context;
        this.categories = categories;
        this.issuesByCategory =issuesByCategory;
        this.hideAuthor = hideAuthor;
    }
    /**
     * Gives a child's 1-based number across all groups: the child counts of every earlier group,
     * plus childPosition + 1. With groups of 3 and 2 issues, group 1 child 0 gives 3 + 0 + 1 = 4.
     * The cost grows with groupPosition, because every earlier group's count is read on each call.
     */
    private int flatPosition(int groupPosition,int childPosition){
        int result = 0;
        for(int i = 0; i < groupPosition; i ++){
            result += getChildrenCount(i);
        }
        result += childPosition + 1 ;
        return result;
    }
    /**
     * True only when preferences hold a nonzero page count and the last received page is below it;
     * last page 2 of 5 gives true, while 5 of 5 or a count of 0 gives false.
     */
    private boolean hasMoreIssues() {
        AppPreferences preferences = UMApp.getInstance().getPreferences();
        int lastPage = preferences.getLastReceivedPage();
        int pagesCount = preferences.getPagesCount();
        return 0 != pagesCount && lastPage < pagesCount;
    }

    @Override
    public Issue getChild(int groupPosition, int childPosition) {
        // Expects a list under the group's string key; unlike getChildrenCount, it has no fallback
        // when none exists.
        return issuesByCategory.get(""+groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, which is why hasStableIds reports false.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int i, boolean last, View view, ViewGroup viewGroup) {
        final int maxIndex = this.categories.size() - 1;
        // The list may bind this row many times while scrolling or redrawing, so the listener can
        // be called repeatedly for the same data.
        if (loadMoreListener != null && last && maxIndex == groupPosition) {
            loadMoreListener.onLoadMore();
        }
        maxGroupIndex = Math.max(maxGroupIndex, groupPosition);
        IssueViewHolder holder;
        // Child views are inflated once and their lookups cached in a holder stored as the view's
        // tag; a recycled view must come from this method, since its tag is cast back to the
        // holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new IssueViewHolder();
            view = inflater.inflate(R.layout.item_view_report, null);
            holder.photo = (ImageView) view.findViewById(R.id.ivPhoto);
            holder.categoryIcon = (ImageView) view.findViewById(R.id.ivCategory);
            holder.posted = (TypefaceTextView) view.findViewById(R.id.tvPosted);
            final TypefaceTextView issueSubCatLabel = (TypefaceTextView) view.findViewById(R.id.tvIssueSubCatLabel);
            final TypefaceTextView issueSubCat = (TypefaceTextView) view.findViewById(R.id.tvIssueSubCat);
            holder.issueTitle = (TypefaceTextView) view.findViewById(R.id.tfIssueTitle);
            holder.author = (TypefaceTextView) view.findViewById(R.id.tvAuthor);
            holder.description = (TypefaceTextView) view.findViewById(R.id.tfDescription);
            holder.issueIndex = (TypefaceTextView) view.findViewById(R.id.tvIssueIndex);
            holder.loadingItems = (ViewGroup) view.findViewById(R.id.loadingItems);
            holder.videoIcon = (ImageView) view.findViewById(R.id.imgVideoIcon);
            holder.commentIcon = (ImageView) view.findViewById(R.id.imgCommentIcon);
            holder.zoneName = (LinearLayout) view.findViewById(R.id.llIssueZoneName);
            holder.photoFrame = (FrameLayout)view.findViewById(R.id.flPhoto);
            view.setTag(holder);
        } else {
            holder = (IssueViewHolder) view.getTag();
        }
        // An empty group skips all binding and returns the view unchanged.
        if(getChildrenCount(groupPosition) > 0) {
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoFrameBackground());
            final Issue issue = issuesByCategory.get(""+groupPosition).get(i);
            Logger.debug("getAuthor " + issue.getAuthor());
            if (hideAuthor) {
                holder.author.setVisibility(View.GONE);
                holder.description.setMaxLines(2);
                holder.description.setMinLines(2);
            } else {
                holder.author.setText("@" +issue.getAuthor());
                holder.description.setMaxLines(1);
                holder.description.setMinLines(1);
            }
            // Null, empty and whitespace-only descriptions all get the italic placeholder; the
            // font is set in both branches so a recycled row does not keep the other face.
            if (issue.getDescription() == null || issue.getDescription().trim().equals("")) {
                holder.description.setText("No Description");
                holder.description.setAssetFromString("OpenSans-Italic");
            } else {
                holder.description.setText(issue.getDescription());
                holder.description.setAssetFromString("OpenSans-Regular");
            }
            // The click handler captures this row's issue, so it is replaced on every bind rather
            // than once at inflation.
            if (issue.isVideoPost()) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PlayVideoActivity.class);
                        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, issue.getVideoOriginalUrl());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            if(issue.getCommentSize() > 0) {
                holder.commentIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.commentIcon.setVisibility(View.GONE);
            }

            holder.issueTitle.setText(issue.getCategory() + " - " +issue.getSubCategory());
            final String date = UMApp.getInstance().formatDate(issue.getDate(), false);
            holder.posted.setText(date);
            // Video posts show their thumbnail and other posts their picture, loaded into the
            // row's image by Picasso.
            final String pictureUrl =  issue.isVideoPost() ? issue.getVideoThumb() : issue.getPicture();
            Picasso.get().load(pictureUrl).into(holder.photo);
            if (!showCategory) {
                holder.categoryIcon.setVisibility(View.GONE);
            }
            holder.zoneName.setVisibility(View.GONE);
            // The loading indicator appears only on the last child of the last group, and only
            // while hasMoreIssues finds unfetched pages.
            boolean showLoadMoreItems = groupPosition == maxIndex && hasMoreIssues();
            showLoadMoreItems &= last;
            holder.loadingItems.setVisibility(showLoadMoreItems ? View.VISIBLE : View.GONE);

            // Listeners are rebuilt on each bind so a recycled row forwards its current issue; the
            // null checks run at click time, so listeners set after binding still take effect.
            holder.author.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (authorClickListener != null)
                        authorClickListener.onAuthorClick(issue);
                }
            });

            holder.issueTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleClickListener != null)
                        titleClickListener.onTitleClick(issue);
                }
            });

            StringBuffer sb = new StringBuffer("");
            sb.append(this.flatPosition(groupPosition,i));
            sb.append(".");
            holder.issueIndex.setText(sb.toString());
        }
        return view ;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the key up twice; a missing list yields 0, which makes getChildView skip binding
        // and the header text read "(0 Post)".
        return this.issuesByCategory.get(""+groupPosition) != null ? issuesByCategory.get(""+groupPosition).size() : 0;
    }

    @Override
    public String getGroup(int i) {
        return categories.get(i);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        int categoriesAmount = categories.size();
        OnLoadMoreListener loadMoreListener = this.loadMoreListener;

        maxGroupIndex = Math.max(maxGroupIndex, groupPosition);
        IssueViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_issue_header, null);
            holder = new IssueViewHolder();
            holder.issueCatLabel = (TypefaceTextView) view.findViewById(R.id.tvIssueCatLabel);
            holder.issueCat = (TypefaceTextView) view.findViewById(R.id.tvIssueCat);
            holder.issueDateCount = (TypefaceTextView) view.findViewById(R.id.tfIssueDateCount);
            holder.loadingItems = (ViewGroup) view.findViewById(R.id.loadingItems);
            holder.arrow = (ImageView)view.findViewById(R.id.ivArrow);
            // The font is loaded from assets only when a header is inflated; recycled headers keep
            // the typeface already set.
            Typeface regularFont = Typeface.createFromAsset(context.getAssets(),
                    String.format("fonts/%s.ttf", "OpenSans-Regular"));
            holder.issueCat.setTypeface(regularFont);
            view.setTag(holder);
        } else {
            holder = (IssueViewHolder) view.getTag();
        }
        // b is the expanded flag; the arrow is set in both cases so a recycled header always shows
        // its own state.
        if(b) {
            holder.arrow.setImageResource(R.drawable.arrow_expand);
        }
        else {
            holder.arrow.setImageResource(R.drawable.arrow_collapse);
        }
        if(categories.size() > 0) {
            String categoryName = categories.get(groupPosition);
            holder.issueCatLabel.setVisibility(View.GONE);
            holder.issueCat.setText(categoryName);
            // A group without a list counts as empty. The
            // count text is set, but its view is hidden.
            String dateCount = "(" + getChildrenCount(groupPosition) + " Post)";
            holder.issueDateCount.setText(dateCount);
            holder.issueDateCount.setVisibility(View.GONE);
        }
        return view ;
    }

    @SuppressLint("NewApi")
    public void setIssues(List<String> categories, HashMap<String, List<Issue>> issuesByCategory) {
        // Copies are taken before the clears below: the constructor may have stored the caller's
        // own collections, and clearing first would empty the arguments when those same objects
        // are passed back.
        categories = new ArrayList<String>(categories);
        issuesByCategory = new HashMap<>(issuesByCategory);
        this.issuesByCategory.clear();
        this.categories.clear();
        this.issuesByCategory.putAll(issuesByCategory);
        // Both branches append every category in order, so the resulting list is the same on every
        // API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.categories.addAll(categories);
        else
            for(int i = 0; i < categories.size(); i++) {
                this.categories.add(categories.get(i));
            }
        // Makes the list rebuild its group and child rows from the new contents.
        notifyDataSetChanged();
    }

    /**
     * Serves both row layouts: a child holder leaves the header fields null, and a header holder
     * fills only the label, count, arrow and loading fields.
     */
    private static class IssueViewHolder {
        private ImageView photo;
        private ImageView videoIcon;
        private ImageView categoryIcon;
        private ImageView arrow;
        private ImageView commentIcon;

        TypefaceTextView description;
        TypefaceTextView posted;

        TypefaceTextView author;
        TypefaceTextView issueCatLabel;
        TypefaceTextView issueCat;
        TypefaceTextView issueDateCount;


        TypefaceTextView issueTitle;
        TypefaceTextView issueIndex;

        private ViewGroup loadingItems;

        private LinearLayout zoneName;
        private FrameLayout photoFrame;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setTitleClickListener(IssueTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setAuthorClickListener(IssueAuthorClickListener authorClickListener) {
        this.authorClickListener = authorClickListener;
    }

    public interface IssueTitleClickListener {
        void onTitleClick(Issue item);
    }

    public interface IssueAuthorClickListener {
        void onAuthorClick(Issue item);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row reports itself selectable, so the list can deliver child clicks.
     */
    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }
}
