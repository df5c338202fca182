/*
 * Fetches one page of issues or field reports with the filters set beforehand and mirrors them
 * into the local database. On a successful response it stores the total page count and clears all
 * stored issues when the page is the first. It then upserts each item by its issue_id, replaces
 * that issue's stored comments, and records the page as the last one received. The boolean outcome
 * goes to the listener, and an API error, when present, is kept for getError.
 */
package app.task2;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Comment;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.IssuesResult;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import app.database.DbHelper;
import app.net.ApiClient;
import app.net.StatusException;
import app.util.AppPreferences;

public class IssuesTask extends FileDownloadTask {

	private Location location;
	private LatLngBounds bounds;
	/**
	 * By default the task asks for up to 750 items of page 1; page numbers below 2 also trigger a
	 * wipe of stored issues.
	 */
	private int pageSize = 750;
	private int page = 1;
	private String issueType = null;
	private boolean withinBounds = false;
	private String status;
	private String category;
	private String ward;
	private String subCategory;
	private InnerError error;
	private List<Integer> categoryIds, subCategoryIds;
	private String zone;
	private String district;
	private List<String> tags;
	private String filterName = "";
	private String sortOrder ="";
	private boolean fieldReports = false;
	private String area;
	private String keyword;

	/**
	 * Replaces every stored comment of the given issue with the supplied list. Existing rows with
	 * that issue_id are deleted first, so a null list simply leaves the issue with none. A
	 * database error is rethrown unchecked, and the caller's catch-all turns it into a failed
	 * task.
	 */
	private void saveComments(List<InnerComment> comments, Issue issue) {
		UMApp app = UMApp.getInstance();
		DbHelper db = app.getDbHelper();
		java.util.List<Comment> cmts;

		try {
			cmts = db.queryByFields(Comment.class, DbHelper.singleEntryMap("issue_id", issue.getId()));
			db.deleteAllInCollection(Comment.class, cmts);
			cmts.clear();

			if (comments == null) {
				return;
			}

			for (InnerComment comment : comments) {
				// A comment missing its user throws here and is only logged, so that one comment
				// is dropped while the rest are still saved.
				try {
					Comment cmt = new Comment();
					cmt.setAuthor(comment.getUser().getFirst_name() + " " + comment.getUser().getLast_name());
					cmt.setComment(comment.getContent());
					// created_at is in seconds; a value of 90 becomes a Date of 90000 ms.
					cmt.setDate(new Date(comment.getCreated_at() * 1000L));
					cmt.setIssue(issue);

					cmts.add(cmt);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			db.saveOrUpdateAll(Comment.class, cmts);

		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public IssuesTask(Context context) {
		super(context, "", null);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (listener != null) {
			listener.onResult(result, cancelled);
		}
	}

	@Override
	protected void onPreExecute() {
		// nothing to do
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			IssuesResult result = new ApiClient().fetchIssues(status, category, subCategory, location, pageSize, ward, zone,
					categoryIds, subCategoryIds, district, page, issueType, fieldReports, withinBounds, tags,
					area, false, null, null, null, "", "", null, false, sortOrder,keyword,filterName);


			if (result != null && result.isSuccess()) {
				DbHelper db = UMApp.getInstance().getDbHelper();
				AppPreferences prefs = UMApp.getInstance().getPreferences();
				// The page count is stored before the items are processed, so it is kept even if
				// saving later fails.
				prefs.setPagesCount(result.getTotalPages());

				// A page of 1 (or 0) empties the Issue table so the listing starts fresh; page 2
				// and up add to what earlier pages stored.
				if (page < 2) {
					try {
						db.deleteAll(Issue.class);
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}

				// Field reports and issues arrive in separate lists of the response; the flag
				// picks which one is stored.
				for (InnerIssue issue : fieldReports ? result.getFieldreports() : result.getIssues()) {
					LatLng cityLatLng = new LatLng(issue.getLatitude(), issue.getLongitude());

					// Bounds filtering applies only to issues. With withinBounds true,
					// fieldReports false and bounds null, every issue is kept; with bounds set, an
					// issue outside them is skipped.
					if (!withinBounds || fieldReports) {
						// don't filter, do nothing
					} else if (bounds == null || bounds.contains(cityLatLng)) {
						// filter, in bounds, hence keep
					} else {
						// filter, not in bounds, hence don't add
						continue;
					}

					// Looking up by issue_id makes repeated fetches update the stored row instead
					// of adding another. A failed lookup is only logged and falls through to a new
					// Issue.
					Issue dbIssue = null;
					try {
						dbIssue = db.queryFirstByFields(Issue.class,
								DbHelper.singleEntryMap("issue_id", issue.get_id()));
					} catch (SQLException e) {
						e.printStackTrace();
					}

					if (dbIssue == null) {
						dbIssue = new Issue();
					}

					dbIssue.setIssueId(issue.get_id());
					dbIssue.setDescription(issue.getDescription());
					dbIssue.setTitle(issue.getTitle());
					dbIssue.setCategory(issue.getCatName());
					dbIssue.setSubCategory(issue.getSubCatName());
					// A missing user, avatar or image object throws here. That ends the whole loop
					// and makes the task fail, leaving earlier items already saved.
					dbIssue.setAvatar(issue.getUser().getAvatar_url().getThumb());
					dbIssue.setAuthor(issue.getUser().getFirst_name() + " " + issue.getUser().getLast_name());
					dbIssue.setAddress(issue.getAddress());
					dbIssue.setRating(issue.getRating());
					dbIssue.setRatingCount(issue.getRateCount());
					dbIssue.setPicture(issue.getImage_url().getMedium());
					dbIssue.setMyRating(issue.getMy_rating());
					dbIssue.setLatitude(issue.getLatitude());
					dbIssue.setLongitude(issue.getLongitude());
					dbIssue.setFollow(issue.isFollowing());
					dbIssue.setUserId(issue.getUser().getId());
					dbIssue.setUserRole(issue.getUser().getUserRole());

					dbIssue.setCategoryId(issue.getCatId());
					dbIssue.setCatInfoImage(issue.getCatInfoImage());
					dbIssue.setCatMainImage(issue.getCatMainImage());
					dbIssue.setCatPinImage(issue.getCatPinImage());
					dbIssue.setSubCategoryId(issue.getSubCatId());

					dbIssue.setIsRoadCheckingForm(issue.isRoadCheckingForm());
					dbIssue.setRoadcheckingform(issue.getRoadcheckingform());

					dbIssue.setVideoPost(issue.isVideoPost());
					// Video fields are written only for video posts, so a reused row keeps
					// whatever video values it held before.
					if (issue.isVideoPost()) {
						dbIssue.setVideoThumb(issue.getVideo_url().getThumb());
						dbIssue.setVideoOriginalUrl(issue.getVideo_url().getOriginal());
					}
					dbIssue.setClosed(issue.isClosed());
					long date = issue.getCreatedAt();
					dbIssue.setDate(new Date(date * 1000));
					try {
						db.saveOrUpdate(Issue.class, dbIssue);
						// Comments are written after the issue row is saved so they link to the
						// stored issue.
						saveComments(issue.getLatest_comments(),dbIssue);
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}

				}
				// Recorded only after every item of the page has been handled.
				prefs.setLastReceivedPage(page);

				return true;
			} else if (result != null && result.getError() != null) {
				error = result.getError();
			}
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public InnerError getError() {
		return error;
	}

	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	public void setCategoryIds(List<Integer> categoryIds) {
		this.categoryIds = categoryIds;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;

	}

	public void setLocation(Location location) {
		this.location = location;

	}

	public void setPage(int page) {
		this.page = page;

	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setIssueType(String type) {
		this.issueType = type;

	}

	public void setWithinBounds(boolean withinBounds) {
		this.withinBounds = withinBounds;

	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setWard(String ward) {
		this.ward = ward;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;

	}

	public void setSubCategoryIds(List<Integer> subCategoryIds) {
		this.subCategoryIds = subCategoryIds;
	}

	public void setStatus(String status) {
		this.status = status;

	}

	public void setTags(List<String> tags) {
		this.tags = tags;

	}
}
