/*
 * Loads one page of issues from the API for a filter word given at construction, which chooses the
 * status and an optional filter name, and keeps the raw response. getIssues turns that response
 * into a new list of unsaved Issue objects on each call; nothing here writes to the database. Zone
 * and ward stay empty strings, the keyword stays null and the page stays 1, since these private
 * fields have no setters.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.IssuesResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;

public class MyIssuesTask extends ApiTask {

	private IssuesResult result;
	private String filter;
	private int page = 1;
    private String zone ="";
    private String ward="";
	private String keyword;

    public MyIssuesTask(Context context, String filter) {
		super(context, context.getResources().getString(R.string.msg_load_my_stuffs), null);
		this.filter = filter;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {

			String status = null;
            String filterName = null;

                // For example, "closed" sends status "mine" with filter name "closed", and "voted"
                // becomes "rated". A word not listed here, say "all", leaves both null, and a null
                // filter throws so the task fails.
                if (filter.equals("reported")) {
                    status = "mine";
                } else if (filter.equals("following")) {
                    status = "following";
                } else if (filter.equals("closed")) {
                    filterName = "closed";
                    status = "mine";
                }else if (filter.equals("voted")) {
                    status = "rated";
                }else if (filter.equals("commented")) {
                    status = "commented";
                } else if(filter.equals("mineroadcheckingforms")){
                    status = "mineroadcheckingforms";
                } else if(filter.equals("roadcheckingforms")){
                    status = "roadcheckingforms";
                }


			// Asks for up to 750 items of the current page, with "recent" and the chosen filter
			// name as the second and third arguments.
			result = new ApiClient().fetchIssues(status, "recent",filterName,null, 750,
                    null,
                    null,null,null,
                    null,
                    page,
                    null,false,
                    false,
                    null, null, false,
                    null, null,null, "","",
                    null,
                    false, ward,keyword,zone);

            result.getTotalPages();

            return result != null && result.isSuccess();
		
		} catch (StatusException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
		
	}

	public IssuesResult getResult() {
		return result;
	}

	/**
	 * Returns an empty list when no response is stored. A response with a missing user or image
	 * object throws to the caller, since nothing here catches it.
	 */
	public List<Issue> getIssues() {
		List<Issue> issues = new ArrayList<Issue>();
		if (result == null) {
			return issues;
		}

		for (InnerIssue issue : result.getIssues()) {
			Issue issue1 = new Issue();

			issue1.setIssueId(issue.get_id());
			issue1.setDescription(issue.getDescription());
			issue1.setTitle(issue.getTitle());
			issue1.setCategory(issue.getCatName());
			issue1.setSubCategory(issue.getSubCatName());
			issue1.setAvatar(issue.getUser().getAvatar_url().getThumb());
			issue1.setAuthor(issue.getUser().getFirst_name() + " "
					+ issue.getUser().getLast_name());
			issue1.setAddress(issue.getAddress());
			issue1.setRating(issue.getRating());
			issue1.setRatingCount(issue.getRateCount());
			issue1.setPicture(issue.getImage_url().getMedium());
			issue1.setMyRating(issue.getMy_rating());
			issue1.setLatitude(issue.getLatitude());
			issue1.setLongitude(issue.getLongitude());
			issue1.setFollow(issue.isFollowing());

            issue1.setCategoryId(issue.getCatId());
            issue1.setCatInfoImage(issue.getCatInfoImage());
            issue1.setCatMainImage(issue.getCatMainImage());
            issue1.setCatPinImage(issue.getCatPinImage());
            issue1.setSubCategoryId(issue.getSubCatId());
            long date = issue.getCreatedAt();
            // createdAt is in seconds and is scaled to milliseconds.
            issue1.setDate(new Date(date * 1000));
            issue1.setRoadcheckingform(issue.getRoadcheckingform());
            issue1.setVideoPost(issue.isVideoPost());
            if (issue.isVideoPost()) {
                issue1.setVideoThumb(issue.getVideo_url().getThumb());
                issue1.setVideoOriginalUrl(issue.getVideo_url().getOriginal());
            }
            issue1.setClosed(issue.isClosed());
			issues.add(issue1);
		}

		return issues;
	}
}
