/*
 * Fetches one page of issues or field reports through ApiClient.getIssues and turns each returned
 * InnerIssue into an Issue model. Callers configure the query through setters before the task
 * runs. Several setters write the same field, so whichever is called last wins. On success,
 * doInBackground stores the page counts, refills the issues list and totals the summary counts.
 * The listener receives the Boolean outcome from onPostExecute, or false with the cancelled flag
 * from onCancelled. A failed server reply leaves its InnerError available through getError.
 */
package app.task2;

import android.content.Context;
import android.location.Location;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.InnerIssueStatus;
import com.fendevel.smartcity311.network.result.IssuesResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.util.AppPreferences;
import app.util.StringUtils;

public class IssueListTask2 extends FileDownloadTask {


    private int pageSize = 750;
    private String filter;
    private Location location;
    private List<String> zoneWardIds;
    private List<String> departmentIds;
    private List<String> issueTypes;
    private InnerIssueStatus status;
    private String searchQuery, endDate, startDate;
    /**
     * Pages start at 1. This requested number, rather than the page echoed in the reply, is what
     * gets saved as the last received page after a success.
     */
    private int page = 1;
    private boolean fieldReports = false, showAll = false, closedOnly = false;
    /**
     * Set only when the server returns a failed result that carries an error; it stays null for
     * null replies and for exceptions.
     */
    private InnerError error;
    /**
     * getIssues returns this same list, not a copy. Because a successful run clears and refills it
     * in place, any holder of the reference sees the change.
     */
    private List<Issue> issues = new ArrayList<>();
    private IssuesResult result;
    private boolean assignedTo = false;
    private String query, priority;
    /**
     * Sum of the counts in the reply's summary entries. It is reset on each successful run and
     * stays 0 when there is no summary.
     */
    private int summaryCount = 0;
    private String dateRange, userFilter;
    /**
     * currentPage and totalPages are copied from the reply on success and stay 0 otherwise.
     */
    private int currentPage;
    private int totalPages;
    private List<Integer> wardIds, categoryIds;
    /**
     * These filters start as empty strings rather than null, so they are always passed to
     * getIssues as strings.
     */
    private String complaintType="";
    private String pendingComplaintType ="";
    private String menuType="";
    private String channelId="";
    private String sortBy, keyword;
    private int radius;
    private boolean nearby, waterChlorineReport;
    private String mode, reportFlag, subCategoryKey;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setFieldReports(boolean fieldReports) {
        this.fieldReports = fieldReports;
    }

    public void setUserFilter(String userFilter) {
        this.userFilter = userFilter;
    }

    public void setClosedOnly(boolean closedOnly) {
        this.closedOnly = closedOnly;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }



    /**
     * The task starts with an empty message and no listener. Call setListener or
     * setResultListener, or onPostExecute reports nothing.
     */
    public IssueListTask2(Context context) {
        super(context, "", null);
    }

    /**
     * The empty override replaces the parent's pre-execute step, so nothing runs before the
     * background fetch.
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * Passes the Boolean from doInBackground and the inherited cancelled flag to the listener, if
     * one is set.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null)
            listener.onResult(result, cancelled);
    }

    /**
     * After the parent's own handling, reports a cancelled run as a failure with the cancelled
     * flag true.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onResult(false, true);
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {

            ApiClient client = new ApiClient();
            // The argument order must match getIssues exactly. Many neighbouring arguments share a
            // type (String, boolean, List), so a swapped pair still compiles but sends the wrong
            // filter.
            result = client.getIssues(searchQuery, keyword, filter, location, pageSize,
                    startDate, endDate, wardIds, categoryIds, query, page,
                    userFilter, fieldReports, closedOnly, zoneWardIds, dateRange,
                    assignedTo, priority, status, issueTypes,complaintType,pendingComplaintType,departmentIds,showAll,menuType,sortBy,channelId,
                    radius, nearby, mode, reportFlag, waterChlorineReport, subCategoryKey);
            // A null reply, or one whose success flag is false, ends the run with false. Only the
            // second kind can carry an InnerError.
            if (result == null || !result.isSuccess()) {
                if (result != null && result.getError() != null)
                    error = result.getError();

                return false;
            }

            // The total page count goes both to the app preferences and to totalPages. currentPage
            // takes the page number reported in the reply.
            AppPreferences prefs = UMApp.getInstance().getPreferences();
            prefs.setPagesCount(result.getTotalPages());
            totalPages=result.getTotalPages();
            currentPage=result.getPage();
            // Field-report mode reads the fieldreports list instead of issues, and both pass
            // through the same conversion below. If the chosen list is null, the loop throws and
            // the generic catch returns false.
            List<InnerIssue> temp = fieldReports ? result.getFieldreports() : result.getIssues();

            // Emptied before refilling, so issues from an earlier page do not build up.
            issues.clear();

            for (InnerIssue issue : temp) {

                String formattedId = issue.get_id();

                Issue item = new Issue();
                item.setIssueId(issue.get_id());
                item.setDescription(issue.getDescription());
                item.setTitle(issue.getTitle());
                 item.setCategory(issue.getCatName());
                 item.setSubCategory(issue.getSubCatName());
                item.setRemaining_days(issue.getRemaining_days());
                item.setExpected_completion_date(issue.getExpected_completion_date());

                // Issues with no user get placeholder values: an empty avatar, the author
                // UnknownUser, user id 0 and role 5.
                if (issue.getUser() == null) {
                    item.setAvatar("");
                    item.setAuthor("UnknownUser");
                    item.setUserId("0");
                    item.setUserRole(5);
                } else {
                    // A user is expected to have an avatar_url. If it is missing, this line throws
                    // and the whole page fails. The author name is the formatted first name and
                    // formatted last name joined by one space.
                    item.setAvatar(issue.getUser().getAvatar_url().getThumb());
                    item.setAuthor(String.format("%s %s", UMApp.formatName(issue.getUser().getFirst_name()),
                            UMApp.formatName(issue.getUser().getLast_name())));
                    item.setUserId(issue.getUser().getId());
                    item.setUserRole(issue.getUser().getUserRole());
                    if (issue.getUser().getMobileNumber() != null){
                        item.setMobile_number(issue.getUser().getMobileNumber());
                    }
                }

                item.setAddress(issue.getAddress());
                item.setZoneId(issue.getZoneId());
                // Missing zone or ward names fall back to the fixed label 00-Others, so these
                // names are never null on the model.
                item.setZoneName(issue.getZoneName()==null ? "00-Others" : issue.getZoneName());
                item.setChannel_id (issue.getChannel_id());
                item.setWardId(issue.getWardId());
                item.setWardName(issue.getWardName()==null ? "00-Others" : issue.getWardName());

                item.setRating(issue.getRating());
                item.setRatingCount(issue.getRateCount());
                // Every issue must carry an image_url, which is read here and again for the
                // original URL. A null one aborts the run with false.
                item.setPicture(issue.getImage_url().getMedium());
                item.setMyRating(issue.getMy_rating());
                item.setLatitude(issue.getLatitude());
                item.setLongitude(issue.getLongitude());
                item.setFollow(issue.isFollowing());
                item.setCategoryId(issue.getCatId());
                // catID is overwritten only by a non-empty category_id; nullToEmpty makes null
                // count as empty. The same rule applies to subcategory_id and subCatID below.
                if(!StringUtils.nullToEmpty(issue.getCategory_id()).equals("")){
                    item.setCatID(issue.getCategory_id());
                }
                item.setCatInfoImage(issue.getCatInfoImage());
                item.setCatMainImage(issue.getCatMainImage());
                item.setCatPinImage(issue.getCatPinImage());
                item.setSubCategoryId(issue.getSubCatId());
                if(!StringUtils.nullToEmpty(issue.getSubcategory_id()).equals("")) {
                    item.setSubCatID(issue.getSubcategory_id());
                }
                item.setIsRoadCheckingForm(issue.isRoadCheckingForm());
                item.setRoadcheckingform(issue.getRoadcheckingform());
                item.setVideoPost(issue.isVideoPost());
                item.setBookmarked(issue.isBookmarked());
                item.setSwachhta_complaint_id(issue.getSwachhta_complaint_id());

                item.setTotal_reinspections(issue.getTotal_reinspections());

                // Video URLs are read only for video posts, so non-video issues may lack video_url
                // without failing.
                if (issue.isVideoPost()){
                    item.setVideoThumb(issue.getVideo_url().getThumb());
                    item.setVideoOriginalUrl(issue.getVideo_url().getOriginal());
                }

                // A missing latest_comments list counts as zero. Otherwise the comment size is
                // that list's size; for example, three latest comments give 3.
                if (issue.getLatest_comments() == null) {
                    item.setCommentSize(0);
                }else {
                    item.setCommentSize(issue.getLatest_comments().size());
                }

                item.setClosed(issue.isClosed());

                // createdAt is in seconds. Multiplying by 1000L makes the product a long before it
                // is computed, so 1,700,000,000 becomes 1,700,000,000,000 ms instead of
                // overflowing int.
                final int createdAt = issue.getCreatedAt();
                item.setDate(new Date(createdAt * 1000L));

                // An assignee name is built only when both the assignment and its userInfo exist;
                // otherwise the fixed text Unassigned is used.
                if (issue.getAssigned() != null && issue.getAssigned().getUserInfo() != null) {
                    // Unlike the reporter's name, the assignee's first name is trimmed before it
                    // is joined to the last name with a space.
                    item.setAssignedTo(String.format("%s %s", UMApp.formatName(issue.getAssigned().getUserInfo().
                                    getFirst_name().trim()),
                            UMApp.formatName(issue.getAssigned().getUserInfo().getLast_name())));
                }else {
                    item.setAssignedTo("Unassigned");
                }

                // Status name, tag name and issue number are copied only when present, so missing
                // ones leave the model's own defaults.
                if (issue.getStatusName() != null) {
                    item.setStatusName(issue.getStatusName());
                }

                if (issue.getTagName() != null )
                    item.setTagName(issue.getTagName());

                if(issue.getIssueNumber() != null)
                    item.setIssueNumber(issue.getIssueNumber());

                item.setStatusCode(issue.getStatusCode());
                item.setTagCode(issue.getTagCode());

                //Set Original Image URL
                item.setImageOriginalUrl(issue.getImage_url().getOriginal());

                if(issue.getUser()!=null && issue.getUser().getDesignation()!= null)
                    item.setDesignation(issue.getUser().getDesignation());

                item.setSla_info(issue.getSla_info());
                item.setPriorityCode(issue.getPriorityCode());
                item.setPriorityName(issue.getPriority_name());

                issues.add(item);

            }
            // Saves the requested page rather than result.getPage().
            prefs.setLastReceivedPage (page);
            // Passes back the same list that was just filled, so the field is unchanged.
            setIssues (issues);
            // Reset before summing. For example, summary entries with counts 4, 2 and 0 give 6,
            // and a null or empty summary leaves 0.
            summaryCount = 0;
            if (result.getSummary() != null && result.getSummary().size() > 0) {
                for (int i = 0; i < result.getSummary().size(); i++) {
                    summaryCount += result.getSummary().get(i).getCount();
                }
            }

            return true;

        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached after either catch. error keeps any earlier value, normally null, because an
        // exception sets no InnerError.
        return false;
    }

    public int getCurrentPage(){
        return currentPage;
    }

    public int getTotalPages(){
        return totalPages;
    }

    public void setWardIds(List<Integer> wardIds) {
        this.wardIds = wardIds;
    }
    public List<Issue> getIssues() {
        return issues;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }
    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setIssueTypes(List<String> issueTypes) {
        this.issueTypes = issueTypes;
    }

    public void setStatus(InnerIssueStatus status) {
        this.status = status;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public IssuesResult getResult() {
        return result;
    }

    public InnerError getError() {
        return error;
    }
    public void setIssues(List<Issue> issues) {
        this.issues = issues;
    }


    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSummaryCount() {
        return summaryCount;
    }

    public void setPendingComplaintType (String pendingComplaintType) {
        this.pendingComplaintType = pendingComplaintType;
    }

    // The names the report, map and overview screens use; several fill a field that a setter above
    // fills too (search query, status, user filter, search text...).

    public void setReport(boolean report) {
        // Same flag as setFieldReports; true makes doInBackground read field reports instead of
        // issues.
        this.fieldReports = report;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Writes categoryIds, the same field setCategoryIds fills, so sub-category ids are sent in the
     * category-id position.
     */
    public void setSubCategoryIds(List<Integer> subCategoryIds) {
        this.categoryIds = subCategoryIds;
    }

    public void setZoneWardIds(List<String> zoneWardIds) {
        this.zoneWardIds = zoneWardIds;
    }

    /**
     * Same field as setZoneWardIds.
     */
    public void setZoneIds(List<String> zoneIds) {
        this.zoneWardIds = zoneIds;
    }

    public void setType(String type) {
        this.searchQuery = type;
    }

    public void setAssignedTo(boolean assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setIssueStatus(InnerIssueStatus status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userFilter = userId;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSearchText(String searchText) {
        this.keyword = searchText;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    /**
     * Same flag as setNearby.
     */
    public void setNearbySearch(boolean nearby) {
        this.nearby = nearby;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setReportFlag(String reportFlag) {
        this.reportFlag = reportFlag;
    }

    public void setWaterChlorineReport(boolean waterChlorineReport) {
        this.waterChlorineReport = waterChlorineReport;
    }

    public void setSubCategoryKey(String subCategoryKey) {
        this.subCategoryKey = subCategoryKey;
    }
}
