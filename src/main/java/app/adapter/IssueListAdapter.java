/*
 * Adapter that feeds an ExpandableListView with issues grouped under header names. The groups come
 * from a list of names, and each group's issues sit in a map keyed by the group index written as a
 * string ("0", "1", …). getChildView binds one issue row: its text, image, icons, send-mail
 * checkbox, click listeners and a 1-based running number across all groups. It also calls
 * onReachedEnd on the selection listener and shows a loading row at the end so the host can ask
 * for the next page. setData replaces the contents of the shared list and map, and the UI and
 * callbacks then read from them.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.fieldapp.ViewReInspectionListActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import app.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ViewHolder is shared by header and row views, but each layout fills only its own fields, so a
 * holder taken from a header view must never be bound as a row.
 */
public class IssueListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groupNames = new ArrayList<String>();
	/**
	 * Keys are group positions turned to strings, so group 2's issues live under "2"; a group with
	 * no key counts as having zero children.
	 */
	private HashMap<String, List<Issue>> issuesByGroup = new HashMap<String, List<Issue>>();
	private OnSelectionListener selectionListener;
	private OnTitleClickListener titleClickListener;
	private OnAuthorClickListener authorClickListener;
	/**
	 * Highest group position rendered so far by either view method; it only grows.
	 */
	private int maxVisitedGroup = 0;
	/**
	 * Read once in the constructor from preferences. It picks the header label: 0 or 1 hide the
	 * group label; on rows, 1 shows zone, 2 shows date and 3 shows ward.
	 */
	private int groupingMode = 0;
	/**
	 * When false, each bound row hides the category icon.
	 */
	private boolean showCategoryIcon = false;
	private boolean isReportMode;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd MMMM yyyy");

	/**
	 * Compared against "my_bookmark", "commented" and "send_mail_reports" to decide author
	 * visibility and whether the send-mail checkbox shows; null counts as none of them.
	 */
	private String listType;
	private boolean isLoadingVisible = false;

	/**
	 * The list and map passed in are kept by reference, not copied, so setData later clears and
	 * refills these same caller-owned objects.
	 */
	public IssueListAdapter(Context context, List<String> groupNames,
			HashMap<String, List<Issue>> childItems, boolean isReportMode,
			String listType) {
		this.context = context;
		this.groupNames = groupNames;
		this.issuesByGroup = childItems;
		this.listType = listType;
		this.isReportMode = isReportMode;
		this.groupingMode = UMApp.getInstance().getPreferences().getIssueSortType();
	}

	/**
	 * Finds the flat (continuous for all elements) position of the given issue
	 * inside the current grouped array of issues.
	 */
	private int getFlatPosition(int groupPosition, int childPosition) {
		// Adds up child counts of every earlier group, then the child offset, plus one for 1-based
		// numbering. With groups of 3 and 2 issues, group 1 child 0 gives 3 + 0 + 1 = 4.
		int flatPosition = 0;

		for (int i = 0; i < groupPosition; i++) {
			flatPosition += getChildrenCount(i);
		}

		return flatPosition + childPosition + 1;
	}

	/**
	 * True only when a page count is known (non-zero) and fewer pages have been received than
	 * exist. Last page 2 of 5 gives true; 5 of 5 or a count of 0 gives false.
	 */
	private boolean hasMoreItems() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();

		int lastPageRecived = prefs.getLastReceivedPage();
		int pageCount = prefs.getPagesCount();
		return (pageCount != 0 && lastPageRecived < pageCount);

	}

	/**
	 * Looks the group up by its string key; a missing group or out-of-range child throws instead
	 * of returning null.
	 */
	@Override
	public Issue getChild(int groupPosition, int childPosition) {
		return this.issuesByGroup.get(groupPosition + "").get(childPosition);

	}

	/**
	 * Child and group ids are always 0, and hasStableIds is false, so the list cannot track items
	 * by id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int groupCount = groupNames.size();
		boolean isLastGroup = (groupCount - 1) == groupPosition;

		// Fires each time the last row of the last group is bound, including rebinds while
		// scrolling, so the listener must tolerate repeated calls for the same end.
		if (selectionListener != null && isLastChild && isLastGroup) {
			selectionListener.onReachedEnd();
		}

		maxVisitedGroup = Math.max(maxVisitedGroup, groupPosition);

		ViewHolder holder;
		// A recycled row reuses its holder from the tag, so every field set below must be set on
		// each bind or the row keeps the previous issue's values.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();

			convertView = infalInflater.inflate(R.layout.item_view_report, null);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.ivPhoto);

			holder.categoryIcon = (ImageView) convertView
					.findViewById(R.id.ivCategory);
			holder.postedText = (TypefaceTextView) convertView
					.findViewById(R.id.tvPosted);

			holder.subCategoryLabel = (TypefaceTextView) convertView
					.findViewById(R.id.tvIssueSubCatLabel);
			holder.subCategoryText = (TypefaceTextView) convertView
					.findViewById(R.id.tvIssueSubCat);

			holder.issueTitleText = (TypefaceTextView) convertView
					.findViewById(R.id.tfIssueTitle);

			holder.authorText = (TypefaceTextView) convertView
					.findViewById(R.id.tvAuthor);
			holder.designationText = (TypefaceTextView) convertView
					.findViewById(R.id.tvDesignation);

			holder.descriptionText = (TypefaceTextView) convertView
					.findViewById(R.id.tfDescription);

			holder.reInspectionButton = (TypefaceTextView) convertView
					.findViewById(R.id.btnReInspection);
			holder.viewInspectionButton = (TypefaceTextView) convertView
					.findViewById(R.id.btnViewInspection);
			holder.inspectionLayout = (LinearLayoutCompat) convertView
					.findViewById(R.id.llInspection);

			holder.issueIndexText = (TypefaceTextView) convertView
					.findViewById(R.id.tvIssueIndex);
			holder.loadingView = (ViewGroup) convertView
					.findViewById(R.id.loadingItems);
			holder.videoIcon = (ImageView) convertView
					.findViewById(R.id.imgVideoIcon);
			holder.commentIcon = (ImageView) convertView
					.findViewById(R.id.imgCommentIcon);
			holder.zoneNameLayout = (LinearLayout) convertView
					.findViewById(R.id.llIssueZoneName);

			holder.photoFrame = (FrameLayout) convertView
					.findViewById(R.id.flPhoto);

			holder.sendMailCheckBox = (CheckBox) convertView
					.findViewById(R.id.cbSendMail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A group with no key has no children, so the row is returned without being bound.
		if (getChildrenCount(groupPosition) > 0) {
			holder.photoFrame.setBackgroundResource(UMApp.getInstance()
					.getPhotoBackground());

			final Issue issue = issuesByGroup.get(groupPosition + "").get(
					childPosition);

			// In report mode the author and designation are hidden and the description gets two
			// lines, except for bookmark, commented and send-mail lists, which show the author, a
			// designation (defaulting to "Unknown Designation") and one description line.
			if (this.isReportMode
					&& (listType != null && !listType.equals("my_bookmark")
							&& !listType.equals("commented") && !listType
								.equals("send_mail_reports"))) {
				holder.authorText.setVisibility(View.GONE);
				holder.designationText.setVisibility(View.GONE);
				holder.descriptionText.setMaxLines(2);
				holder.descriptionText.setMinLines(2);
			} else {
				holder.authorText.setText(issue.getAuthor());
				holder.designationText.setVisibility(View.VISIBLE);
				holder.designationText
						.setText(UMApp.getInstance().valueOrDefault(
								issue.getDesignation(),
								"Unknown Designation"));
				holder.descriptionText.setMaxLines(1);
				holder.descriptionText.setMinLines(1);
			}

			// Inspection buttons depend on the stored city id; the view button carries the
			// re-inspection count, e.g. "View Re Inspection (3)", and hides when the count is 0.
			if ("53a908d6ed39fc707e8b4567".equals(UMApp.getInstance()
					.getPreferences().getCityId())) {
				holder.inspectionLayout.setVisibility(View.GONE);

				if (issue.getTotal_reinspections() == 0) {
					holder.viewInspectionButton.setVisibility(View.GONE);
				} else {
					holder.viewInspectionButton.setVisibility(View.VISIBLE);
					holder.viewInspectionButton.setText("View Re Inspection ("
							+ issue.getTotal_reinspections() + ")");
				}
			} else {
				holder.inspectionLayout.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind so the captured issue matches the row's
			// current content and not a recycled one.
			holder.viewInspectionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ViewReInspectionListActivity.class);
					intent.putExtra("_id", issue.getIssueId());
					intent.putExtra("title", "Detail");
					intent.putExtra("extra.is.report", true);
					context.startActivity(intent);
				}
			});

			// The whole issue goes to the camera screen as a Serializable extra under
			// "reInspection", so Issue must stay serializable.
			holder.reInspectionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CamActivity.class);
					intent.putExtra("extra.is.report", true);

					Bundle bundle = new Bundle();
					bundle.putSerializable("reInspection", issue);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			if (listType != null && listType.equals("send_mail_reports")) {
				holder.sendMailCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.sendMailCheckBox.setVisibility(View.GONE);
			}

			// The checked state is restored from the issue each time, because a recycled CheckBox
			// keeps whatever state its last row had.
			if (issuesByGroup.get(groupPosition + "").get(childPosition)
					.isSelected()) {
				holder.sendMailCheckBox.setChecked(true);
			} else {
				holder.sendMailCheckBox.setChecked(false);
			}

			final ViewHolder selectionHolder = holder;
			// Writes the new checked state back into the issue first, then tells the listener the
			// group, child and state, so the model stays the source for later rebinds.
			holder.sendMailCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					issuesByGroup.get(groupPosition + "").get(childPosition)
							.setIsSelected(selectionHolder.sendMailCheckBox.isChecked());
					if (selectionListener != null) {
						selectionListener.onSelectionChanged(groupPosition,
								childPosition,
								selectionHolder.sendMailCheckBox.isChecked());
					}
				}
			});

			// A null or whitespace-only description shows the fallback text in the italic font;
			// real text uses the regular font.
			if (issue.getDescription() != null
					&& !issue.getDescription().trim().equals("")) {
				holder.descriptionText.setText(issue.getDescription());
				holder.descriptionText.setAssetFromString("OpenSans-Regular");
			} else {
				holder.descriptionText.setText("No Description");
				holder.descriptionText.setAssetFromString("OpenSans-Italic");
			}

			// The video icon opens playback of the original video URL; it is hidden for non-video
			// posts so a recycled row does not keep an old listener visible.
			if (issue.isVideoPost()) {
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.videoIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PlayVideoActivity.class);
						intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL,
								issue.getVideoOriginalUrl());
						context.startActivity(intent);
					}
				});
			} else {
				holder.videoIcon.setVisibility(View.GONE);
			}

			if (issue.getCommentSize() > 0) {
				holder.commentIcon.setVisibility(View.VISIBLE);
			} else {
				holder.commentIcon.setVisibility(View.GONE);
			}

			holder.issueTitleText.setText(issue.getCategory() + " - "
					+ issue.getSubCategory());

			String postedDate = UMApp.getInstance()
					.formatDate(issue.getDate(), false);
			holder.postedText.setText(postedDate);
			String imgUrl;

			// Video posts load their thumbnail; other posts load the picture. Picasso loads into
			// the row's photo view.
			if (issue.isVideoPost()) {
				imgUrl = issue.getVideoThumb();
			} else {
				imgUrl = issue.getPicture();
			}

			Picasso.get().load(imgUrl).into(holder.photoView);

			if (!showCategoryIcon) {
				holder.categoryIcon.setVisibility(View.GONE);
			}

			// Only issues flagged as header show the zone-name strip. Its text follows
			// groupingMode, and a zone or ward name of "00-Others" displays as "Other".
			if (issue.isHeader()) {
				holder.zoneNameLayout.setVisibility(View.VISIBLE);

				if (groupingMode == 1) {
					holder.subCategoryText.setText(!"00-Others".equals(issue.getZoneName()) ? issue.getZoneName() : "Other");
					holder.subCategoryLabel.setText(context
							.getString(R.string.zone_));
				} else if (groupingMode == 2) {
					holder.subCategoryText
							.setText(dateFormat.format(issue.getDate()));
					holder.subCategoryLabel.setVisibility(View.GONE);
				} else if (groupingMode == 3) {
					holder.subCategoryText.setText(!"00-Others".equals(issue.getWardName()) ? issue.getWardName() : "Other");
					holder.subCategoryLabel.setText(context
							.getString(R.string.ward_));
				}
			} else {
				holder.zoneNameLayout.setVisibility(View.GONE);
			}

			// Loading shows only on the final row of the final group while hasMoreItems is true.
			// The field is overwritten on every row bind.
			isLoadingVisible = isLastGroup && hasMoreItems() && isLastChild;
			holder.loadingView.setVisibility(isLoadingVisible ? View.VISIBLE
					: View.GONE);

			// Author and title clicks hand the row's issue to whichever listener is set at click
			// time; with none set, the click does nothing.
			holder.authorText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (authorClickListener != null) {
						authorClickListener.onAuthorClick(issue);
					}
				}
			});

			holder.issueTitleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (titleClickListener != null) {
						titleClickListener.onTitleClick(issue);
					}
				}
			});

			// Row number text such as "4." comes from getFlatPosition, so numbering runs on across
			// groups rather than restarting in each one.
			StringBuffer temp = new StringBuffer();
			temp.append(getFlatPosition(groupPosition, childPosition));
			temp.append(".");
			holder.issueIndexText.setText(temp.toString());
		}
		return convertView;
	}

	/**
	 * Groups missing from the map return 0 instead of failing; getFlatPosition, getChildView and
	 * clearSelection rely on this.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (issuesByGroup.get(groupPosition + "") != null) {
			return this.issuesByGroup.get(groupPosition + "").size();
		} else {
			return 0;
		}
	}

	@Override
	public String getGroup(int groupPosition) {
		return this.groupNames.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		return this.groupNames.size();
	}

	/**
	 * The header view shows the group name and an arrow drawable chosen by expansion state. The
	 * count text "(n Post)" is built when the map is not empty but then hidden.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		int groupCount = groupNames.size();

		OnSelectionListener listener = selectionListener;

		maxVisitedGroup = Math.max(maxVisitedGroup, groupPosition);

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.item_issue_header,
					null);

			holder = new ViewHolder();

			holder.categoryLabel = (TypefaceTextView) convertView
					.findViewById(R.id.tvIssueCatLabel);
			holder.categoryText = (TypefaceTextView) convertView
					.findViewById(R.id.tvIssueCat);
			holder.dateCountText = (TypefaceTextView) convertView
					.findViewById(R.id.tfIssueDateCount);
			holder.loadingView = (ViewGroup) convertView
					.findViewById(R.id.loadingItems);

			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.ivArrow);
			holder.headerLayout = (LinearLayout) convertView
					.findViewById(R.id.llMain);

			// The typeface is loaded from assets only when a header view is inflated; recycled
			// headers keep it.
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					String.format("fonts/%s.ttf", "OpenSans-Regular"));
			holder.categoryText.setTypeface(font);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The header's main layout is set to GONE on every bind, expanded or not.
		holder.headerLayout.setVisibility(View.GONE);
		if (isExpanded) {
			holder.arrowView.setImageResource(R.drawable.arrow_expand);
		} else {
			holder.arrowView.setImageResource(R.drawable.arrow_collapse);
		}

		if (groupNames.size() > 0) {
			String groupName = groupNames.get(groupPosition);

			// Modes 0 and 1 hide the group label; any other mode shows the zone label text.
			if (groupingMode == 0 || groupingMode == 1) {
				holder.categoryLabel.setVisibility(View.GONE);
			} else {
				holder.categoryLabel.setText(context
						.getString(R.string.zone_));
				holder.categoryLabel.setVisibility(View.VISIBLE);
			}

			holder.categoryText.setText(groupName);

			if (!issuesByGroup.isEmpty()) {
				String count = "("
						+ (issuesByGroup.get(groupPosition + "") != null ? issuesByGroup
								.get(groupPosition + "").size()
								: 0) + " Post)";

				holder.dateCountText.setText(count);
			}
			holder.dateCountText.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds view references for one inflated layout so bindings skip findViewById; fields not
	 * found in that layout stay null.
	 */
	private static class ViewHolder {
		TypefaceTextView categoryLabel;
		TypefaceTextView categoryText;
		TypefaceTextView dateCountText;
		TypefaceTextView designationText;
		TypefaceTextView authorText;
		TypefaceTextView issueTitleText;
		TypefaceTextView subCategoryLabel;
		TypefaceTextView subCategoryText;
		TypefaceTextView issueIndexText;
		TypefaceTextView descriptionText;
		TypefaceTextView postedText;
		TypefaceTextView reInspectionButton;
		TypefaceTextView viewInspectionButton;
		LinearLayoutCompat inspectionLayout;
		LinearLayout headerLayout;

		private ImageView photoView;
		private ImageView categoryIcon;
		private ImageView arrowView;
		private ImageView videoIcon;
		private ImageView commentIcon;
		private ViewGroup loadingView;
		private LinearLayout zoneNameLayout;
		private FrameLayout photoFrame;
		private CheckBox sendMailCheckBox;
	}

	/**
	 * onSelectionChanged reports checkbox changes by position; onReachedEnd signals that the last
	 * row has been bound.
	 */
	public interface OnSelectionListener {
		void onSelectionChanged(int group, int child, boolean newStatus);

		void onReachedEnd();
	}

	public interface OnTitleClickListener {
		void onTitleClick(Issue issue);
	}

	public interface OnAuthorClickListener {
		void onAuthorClick(Issue issue);
	}

	/**
	 * Sets isSelected false on every issue in every group, skipping groups without a key. It does
	 * not notify the list, so visible checkboxes change only when their rows are bound again.
	 */
	public void clearSelection() {
		int groupCount = getGroupCount();

		for (int i = 0; i < groupCount; i++) {
			int childCount = 0;
			if (issuesByGroup.get(i + "") != null) {
				childCount = issuesByGroup.get(i + "").size();
			}

			for (int j = 0; j < childCount; j++) {
				issuesByGroup.get(i + "").get(j).setIsSelected(false);
			}
		}
	}

	@SuppressLint("NewApi")
	public void setData(List<String> headerDates,
			HashMap<String, List<Issue>> issuesByDate) {
		// The stored collections are cleared before copying. Passing the very list or map the
		// adapter already holds would therefore leave it empty.
		issuesByGroup.clear();
		groupNames.clear();

		issuesByGroup.putAll(issuesByDate);

		// Both branches append headerDates in order; the SDK check only chooses bulk addAll over a
		// manual loop.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			groupNames.addAll(headerDates);
		} else {
			for (int i = 0; i < headerDates.size(); i++) {
				groupNames.add(headerDates.get(i));
			}
		}
		// Tells the list to redraw from the refilled collections; views are bound again through
		// the getters above.
		notifyDataSetChanged();
	}

	/**
	 * Only one listener of each kind is held, and setting a new one replaces the old; passing null
	 * turns the callbacks off, since each use is null-checked.
	 */
	public void setSelectionListener(OnSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setTitleClickListener(OnTitleClickListener listener) {
		this.titleClickListener = listener;
	}

	public void setAuthorClickListener(OnAuthorClickListener listener) {
		this.authorClickListener = listener;
	}
}
