/*
 * Searches vendors by zone, ward, vendor type, name, code, license number and status, with the
 * page number taken from shared AppPreferences rather than from the caller. doInBackground reads
 * the last queried page, adds one and sends it as a string along with the filters set through the
 * setters. The response is kept for getHawkersResponse. The task returns its success flag, or
 * false for a null response or any exception.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.HawkersResponse;

import app.net.ApiClient;
import app.net.StatusException;

public class HawkerSearchTask extends ApiTask {

    private String zoneId;
    private String wardId;
    private String vendorType;
    /**
     * The name and code default to empty strings; the license number, status and the ID fields
     * default to null.
     */
    private String searchName = "";
    private String searchCode = "";
    private String licenseNumber;
    private String status;
    private HawkersResponse hawkersResponse;

    public HawkerSearchTask(Context context, ResultListener listener) {
        // The progress message comes from the msg_searching_vendor string resource.
        super(context, context.getResources().getString(R.string.msg_searching_vendor), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            // Request the page after the last one stored in preferences
            int pageNumber = UMApp.getInstance().getPreferences().getLastQueriedPage() + 1;
            // Example: a stored last queried page of 0 requests page "1". This task does not write
            // the stored value back, so two runs with nothing else changing it request the same
            // page.
            hawkersResponse = apiClient.searchHawkers(zoneId, wardId, vendorType, searchName, searchCode, licenseNumber, status, "" + pageNumber);
            return hawkersResponse != null && hawkersResponse.getSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public HawkersResponse getHawkersResponse() {
        return hawkersResponse;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
