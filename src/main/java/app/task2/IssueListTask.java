/*
 * Fetches one page of issues matching a query and converts each raw InnerIssue from the response
 * into the app's Issue model. Callers set the page, query, field-reports switch and listener
 * before running. doInBackground calls the API and stores the page count. It then rebuilds the
 * issues list from either the field reports or the regular issues, records the requested page as
 * last received and adds up the summary counts. Cancellation also reaches the listener, as a
 * failed and cancelled result.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import app.util.AppPreferences;
import app.util.StringUtils;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.InnerIssueStatus;
import com.fendevel.smartcity311.network.result.IssuesResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IssueListTask extends FileDownloadTask {

    private InnerError error;
    private IssuesResult result;

    /**
     * getIssues returns this same list object, not a copy.
     */
    private List<Issue> issues = new ArrayList<>();
    private int page = 1;
    private String query = "";
    /**
     * When true, the list is built from the response's field reports instead of its regular
     * issues.
     */
    private boolean fieldReportsOnly = false;

    /**
     * This holds the sum of the counts in the response summary, rebuilt on each successful fetch.
     */
    private int totalCount = 0;

    public IssueListTask(Context context) {
        super(context, "", null);
    }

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
            result = new ApiClient().getIssues(page, query);

            if (result != null && result.isSuccess()) {
                AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                appPreferences.setPagesCount(result.getTotalPages());
                int totalpages = result.getTotalPages();
                int pagenum = result.getPage();
                // The list is cleared before refilling, so it holds only the page just fetched,
                // not earlier pages as well.
                issues.clear();
                List<InnerIssue> innerList = fieldReportsOnly ? result.getFieldreports() :
                        result.getIssues();
                for (InnerIssue innerIssue : innerList) {
                    String postID = innerIssue.get_id();
                    Issue issue = new Issue();
                    issue.setIssueId(innerIssue.get_id());
                    issue.setDescription(innerIssue.getDescription());

                    issue.setTitle(innerIssue.getTitle());
                    issue.setCategory(innerIssue.getCatName());
                    issue.setSubCategory(innerIssue.getSubCatName());
                    issue.setRemaining_days(innerIssue.getRemaining_days());
                    issue.setExpected_completion_date(innerIssue.
                            getExpected_completion_date());

                    // An issue with no user gets placeholder author values instead of leaving
                    // those fields unset.
                    if (innerIssue.getUser() == null) {
                        issue.setAvatar("");
                        issue.setAuthor("UnknownUser");
                        issue.setUserId("0");
                        issue.setUserRole(5);
                    } else {
                        issue.setAvatar(innerIssue.getUser().getAvatar_url().getThumb());
                        // The author name is the first and last name, each passed through
                        // UMApp.formatName, joined with one space.
                        issue.setAuthor(String.format("%s %s", UMApp.formatName(innerIssue.getUser().getFirst_name()),
                                UMApp.formatName(innerIssue.getUser().getLast_name())));
                        issue.setUserId(innerIssue.getUser().getId());
                        issue.setUserRole(innerIssue.getUser().getUserRole());
                        // The mobile number is copied only when present; otherwise the Issue keeps
                        // its own value.
                        if (innerIssue.getUser().getMobileNumber() != null)
                            issue.setMobile_number(innerIssue.getUser().getMobileNumber());
                    }

                    issue.setAddress(innerIssue.getAddress());

                    issue.setZoneId(innerIssue.getZoneId());
                    // Issues without a zone or ward name are grouped under the label 00-Others.
                    // The ids themselves are copied unchanged, even when null.
                    issue.setZoneName(innerIssue.getZoneName() == null ? "00-Others" : innerIssue.getZoneName());

                    issue.setWardId(innerIssue.getWardId());
                    issue.setWardName(innerIssue.getWardName() == null ? "00-Others" : innerIssue.getWardName());

                    issue.setRating(innerIssue.getRating());
                    issue.setRatingCount(innerIssue.getRateCount());

                    issue.setPicture(innerIssue.getImage_url().getMedium());
                    issue.setMyRating(innerIssue.getMy_rating());

                    issue.setLatitude(innerIssue.getLatitude());
                    issue.setLongitude(innerIssue.getLongitude());

                    issue.setFollow(innerIssue.isFollowing());

                    issue.setCategoryId(innerIssue.getCatId());
                    // StringUtils.nullToEmpty turns null into an empty string. As a result,
                    // category_id is copied only when it is non-empty, and a missing value does
                    // not overwrite the Issue's own.
                    if (!StringUtils.nullToEmpty(innerIssue.getCategory_id()).equals("")) {
                        issue.setCatID(innerIssue.getCategory_id());
                    }
                    issue.setCatInfoImage(innerIssue.getCatInfoImage());
                    issue.setCatMainImage(innerIssue.getCatMainImage());
                    issue.setCatPinImage(innerIssue.getCatPinImage());

                    issue.setSubCategoryId(innerIssue.getSubCatId());
                    // The subcategory id follows the same rule as the category id above.
                    if (!StringUtils.nullToEmpty(innerIssue.getSubcategory_id()).equals("")) {
                        issue.setSubCatID(innerIssue.getSubcategory_id());
                    }

                    issue.setIsRoadCheckingForm(innerIssue.isRoadCheckingForm());
                    issue.setRoadcheckingform(innerIssue.getRoadcheckingform());

                    issue.setVideoPost(innerIssue.isVideoPost());
                    issue.setBookmarked(innerIssue.isBookmarked());
                    issue.setSwachhta_complaint_id(innerIssue.getSwachhta_complaint_id());
                    issue.setTotal_reinspections(innerIssue.getTotal_reinspections());
                    // Video URLs are read only for video posts.
                    if (innerIssue.isVideoPost()) {
                        issue.setVideoThumb(innerIssue.getVideo_url().getThumb());
                        issue.setVideoOriginalUrl(innerIssue.getVideo_url().getOriginal());
                    }

                    // The count covers only the latest comments included in the response, and is 0
                    // when that list is absent.
                    if (innerIssue.getLatest_comments() == null) {
                        issue.setCommentSize(0);
                    } else {
                        issue.setCommentSize(innerIssue.getLatest_comments().size());
                    }

                    issue.setClosed(innerIssue.isClosed());
                    // createdAt is in seconds. Multiplying by 1000L gives milliseconds for Date
                    // and does the arithmetic in long. For example, 1,700,000,000 seconds becomes
                    // 1,700,000,000,000 ms, which is beyond the int range.
                    issue.setDate(new Date(innerIssue.getCreatedAt() * 1000L));
                    // An issue counts as assigned only when both the assignment and its user info
                    // are present; otherwise the label Unassigned is used.
                    if (innerIssue.getAssigned() != null && innerIssue.getAssigned().getUserInfo() != null) {
                        // The first name is trimmed and the two names are joined with a space.
                        issue.setAssignedTo(String.format("%s %s", UMApp.formatName(innerIssue.getAssigned().
                                        getUserInfo().getFirst_name().trim()),
                                UMApp.formatName(innerIssue.getAssigned().getUserInfo().getLast_name())));
                    } else {
                        issue.setAssignedTo("Unassigned");
                    }

                    // Status name, tag name and issue number are copied only when non-null, while
                    // the status and tag codes below are always copied.
                    if (innerIssue.getStatusName() != null) {
                        issue.setStatusName(innerIssue.getStatusName());
                    }
                    if (innerIssue.getTagName() != null) {
                        issue.setTagName(innerIssue.getTagName());
                    }
                    if (innerIssue.getIssueNumber() != null) {
                        issue.setIssueNumber(innerIssue.getIssueNumber());

                    }
                    issue.setStatusCode(innerIssue.getStatusCode());
                    issue.setTagCode(innerIssue.getTagCode());
                    issue.setImageOriginalUrl(innerIssue.getImage_url().getOriginal());
                    // The designation comes from the reporting user and is read only when that
                    // user exists.
                    if (innerIssue.getUser() != null && innerIssue.getUser().getDesignation() != null) {
                        issue.setDesignation(innerIssue.getUser().getDesignation());
                    }

                    issue.setSla_info(innerIssue.getSla_info());
                    issue.setPriorityCode(innerIssue.getPriorityCode());
                    issue.setPriorityName(innerIssue.getPriority_name());

                    issues.add(issue);
                }

                // This is stored only after the whole page has converted. An exception during
                // conversion skips it and ends the task as false.
                appPreferences.setLastReceivedPage(page);

                setIssues(issues);

                // The total is reset before summing so it reflects only this response.
                totalCount = 0;


                if (result != null && result.getSummary() != null) {
                    if (result.getSummary().size() > 0) {
                        for (int k = 0; k < result.getSummary().size(); k++) {
                            // Each summary entry is cast to InnerIssueStatus and its count added.
                            // For example, counts 4, 0 and 7 give a total of 11.
                            totalCount += ((InnerIssueStatus) result.getSummary().get(k)).getCount();
                        }
                    }
                }


                return true;
            } else {
                // error is kept only when the response carries one. A thrown exception leaves it
                // unchanged.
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

    public List<Issue> getIssues() {
        return issues;
    }

    public void setIssues(List<Issue> issues) {
        this.issues = issues;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setFieldReportsOnly(boolean fieldReportsOnly) {
        this.fieldReportsOnly = fieldReportsOnly;
    }

    /**
     * The listener receives (false, true), so a cancelled load still gets an answer, marked as
     * cancelled.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onResult(false, true);
    }
}
