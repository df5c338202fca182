/*
 * Fetches the user's M-Challan reports in the background by passing a single MChallanFilter to
 * ApiClient.getMChallanReports. The caller builds the filter and sets it with setFilter before
 * execution. The filter carries location, page, status, offences, date range, challan type,
 * vehicles and photos. The MChallanResult is kept for getChallanResult, and its success flag
 * becomes the task's Boolean; any exception is printed and gives false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.MChallanResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;

public class MChallanReportTask extends ApiTask {

    private MChallanFilter filter;
    private MChallanResult challanResult;

    public MChallanReportTask(Context context, ResultListener listener, String userId, boolean isSdmcUser) {
        // The progress message is fixed, and the listener is handed to the ApiTask constructor.
        super(context, "Fetching My M-Challan Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            challanResult = apiClient.getMChallanReports(filter);
            return challanResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public MChallanResult getChallanResult() {
        return challanResult;
    }

    public void setFilter(MChallanFilter filter) {
        this.filter = filter;
    }

    /**
     * A non-static inner class, so an instance has to be created through a task instance, as in
     * task.new MChallanFilter(). Its fields are plain holders with no validation: page defaults to
     * 0 and every other field to null until set.
     */
    public class MChallanFilter {

        private String location;
        private int page;
        private String status;
        private String ward;
        /**
         * The list setters keep the caller's list objects rather than copies, so later changes to
         * those lists are visible through the filter.
         */
        private List<String> offenceList;
        private String reportNo;
        private String startDate;
        private String endDate;
        private String challanType;
        private List<String> vehicles;
        private List<String> photos;

        public List<String> getVehicles() {
            return vehicles;
        }

        public String getChallanType() {
            return challanType;
        }

        public String getWard() {
            return ward;
        }

        public String getLocation() {
            return location;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public String getReportNo() {
            return reportNo;
        }

        public int getPage() {
            return page;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getStatus() {
            return status;
        }

        public String getStartDate() {
            return startDate;
        }

        public List<String> getOffenceList() {
            return offenceList;
        }

        public void setVehicles(List<String> vehicles) {
            this.vehicles = vehicles;
        }

        public void setChallanType(String challanType) {
            this.challanType = challanType;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setOffenceList(List<String> offenceList) {
            this.offenceList = offenceList;
        }

    }
}
