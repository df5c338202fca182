/*
 * Searches for issues around the device's last known location, narrowed by ward, zone, area,
 * categories, tags and status, one page at a time. Callers set the filters, page and listener
 * before running. doInBackground passes them to the API client along with fixed values for the
 * other search options, and records paging state in the preferences on success. The raw response
 * is kept. getIssues converts its issues into Issue models each time it is called, filling fewer
 * fields than IssueListTask does.
 */
package app.task2;

import android.content.Context;
import android.location.Location;

import app.net.ApiClient;
import app.net.StatusException;
import app.util.AppPreferences;
import app.util.LocationHelper;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.IssuesResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IssueSearchTask extends FileDownloadTask {

    private InnerError error;
    private IssuesResult result;

    private int page = 1;
    private String zoneId;
    private String wardId;
    private String query;
    private boolean recentOnly = false;


    /**
     * This is the radius sent with the location on every search; the class never changes it from
     * 750.
     */
    private int radius = 750;
    private List<Integer> categoryIds;
    private List<Integer> subCategoryIds;
    private String areaName;
    private List<String> tags;

    private String statusFilter = "";
    private String category;
    private String sortOrder = "";


    public IssueSearchTask(Context context) {
        super(context, "", null);
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null) {
            listener.onResult(aBoolean, cancelled);
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The search centre comes from LocationHelper when the task runs, not from a value set
            // by the caller.
            Location location = LocationHelper.getInstance().getLastLocation();
            // The arguments after the caller's filters are fixed, including the sort key "recent"
            // and several false flags. Their order must match the parameter order of searchIssues.
            result = new ApiClient().searchIssues(query, "recent", null, location, radius,
                    wardId, zoneId,
                    categoryIds, subCategoryIds, areaName, page, null, recentOnly, false, tags,
                    null, false, null, null, null, "", "", null, false, statusFilter, category, sortOrder);

            if (result != null && result.isSuccess()) {
                AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                appPreferences.setPagesCount(result.getTotalPages());
                // The requested page, not the page reported by the response, is recorded as last
                // received.
                appPreferences.setLastReceivedPage(page);
                return true;
            } else {
                if (result != null && result.getError() != null)
                    error = result.getError();
                return false;
            }
        } catch (StatusException ex1) {
            ex1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }


    public InnerError getError() {
        return error;
    }

    /**
     * Each call builds new Issue objects from the stored response, so repeated calls return
     * separate lists. Before any response, the method returns an empty list.
     */
    public List<Issue> getIssues() {
        List<Issue> mIssues = new ArrayList<>();
        if (result == null)
            return mIssues;

        for (InnerIssue innerIssue : result.getIssues()) {
            Issue issue = new Issue();
            issue.setIssueId(innerIssue.get_id());
            issue.setDescription(innerIssue.getDescription());

            issue.setTitle(innerIssue.getTitle());
            issue.setCategory(innerIssue.getCatName());
            issue.setSubCategory(innerIssue.getSubCatName());

            // Without a user, the avatar and author stay at the Issue's defaults. With a user, the
            // names are joined as they are, without formatName.
            if (innerIssue.getUser() != null) {
                issue.setAvatar(innerIssue.getUser().getAvatar_url().getThumb());
                issue.setAuthor(innerIssue.getUser().getFirst_name() + " " + innerIssue.getUser().getLast_name());
            }

            issue.setAddress(innerIssue.getAddress());
            issue.setRating(innerIssue.getRating());
            issue.setRatingCount(innerIssue.getRateCount());

            issue.setPicture(innerIssue.getImage_url().getMedium());
            issue.setMyRating(innerIssue.getMy_rating());

            issue.setLatitude(innerIssue.getLatitude());
            issue.setLongitude(innerIssue.getLongitude());

            issue.setFollow(innerIssue.isFollowing());

            issue.setCategoryId(innerIssue.getCatId());

            issue.setCatInfoImage(innerIssue.getCatInfoImage());
            issue.setCatMainImage(innerIssue.getCatMainImage());
            issue.setCatPinImage(innerIssue.getCatPinImage());

            issue.setSubCategoryId(innerIssue.getSubCatId());
            // createdAt is converted from seconds to milliseconds, computed in long.
            issue.setDate(new Date(innerIssue.getCreatedAt() * 1000L));

            issue.setRoadcheckingform(innerIssue.getRoadcheckingform());

            issue.setVideoPost(innerIssue.isVideoPost());
            // Video URLs are read only for video posts.
            if (innerIssue.isVideoPost()) {
                issue.setVideoThumb(innerIssue.getVideo_url().getThumb());
                issue.setVideoOriginalUrl(innerIssue.getVideo_url().getOriginal());
            }
            issue.setClosed(innerIssue.isClosed());

            mIssues.add(issue);
        }
        return mIssues;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setAreaName(String areaName){
        this.areaName = areaName;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRecentOnly(boolean recentOnly) {
        this.recentOnly = recentOnly;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
