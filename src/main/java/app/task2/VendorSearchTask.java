/*
 * Searches vendors by code and keyword, asking for the page after the last one saved in the app
 * preferences. Before the caller sees the reply, each vendor entry is reshaped in place: its
 * member list and its report entries are rewritten in the same loop. The reshaped reply is kept
 * for getResponse. Success is then judged only by the reply's own flag.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.Member;
import com.fendevel.smartcity311.network.result.VendorSearchResponse;

import java.util.Date;

public class VendorSearchTask extends ApiTask {

    private String vendorCode;
    private String keyword;

    private VendorSearchResponse response;

    public VendorSearchTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_searching_vendor), listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        try {
            ApiClient apiClient = new ApiClient();
            response = apiClient.searchVendors(vendorCode, keyword,
                    UMApp.getInstance().getPreferences().getLastQueriedPage() + 1);
            
            // With a null reply, no vendor list or an empty one, the loop is skipped and the reply
            // is left unchanged.
            if(response != null && response.getVendorDetail() != null &&
                    response.getVendorDetail().size() > 0) {
                for(int i=0; i<response.getVendorDetail().size(); i++) {
                    // The vendor itself is listed first among the members, as the owner.
                    Member member = new Member();
                    member.setAge(response.getVendorDetail().get(i).getAge());
                    member.setDob(response.getVendorDetail().get(i).getBirthdate());
                    member.setFirstName(response.getVendorDetail().get(i).getFirstName());
                    member.setLastName(response.getVendorDetail().get(i).getLastName());
                    member.setId(response.getVendorDetail().get(i).getId());
                    member.setRelationship("Owner");
                    member.setOriginal(response.getVendorDetail().get(i).getProfile_original());
                    member.setThumb(response.getVendorDetail().get(i).getProfile_thumb());
                    member.setMedium(response.getVendorDetail().get(i).getProfile_medium());
                    member.setAadhar_card_no(response.getVendorDetail().get(i).getAadhar_card_no());
                    member.setRation_card_no(response.getVendorDetail().get(i).getRation_card_no());
                    member.setElection_id(response.getVendorDetail().get(i).getElection_id());
                    // Inserting at index 0 shifts the existing members down by one. getMembers
                    // must return a modifiable list; otherwise the add throws and the run ends as
                    // false.
                    response.getVendorDetail().get(i).getMembers().add(0, member);
                    // Timestamps arrive in seconds and are replaced by formatted dates.
                    for(int j=0; j<response.getVendorDetail().get(i).getReportInfo().size(); j++) {
                        // The stored text is parsed as a whole number and multiplied by 1000 for
                        // the millisecond Date constructor, so "90" becomes 90000 ms. A
                        // non-numeric value throws NumberFormatException, which the catch below
                        // turns into false after part of the reply may already be rewritten.
                        Date now = new Date(Long.parseLong(response.getVendorDetail().get(i).getReportInfo().get(j).getCreatedAt()) * 1000);
                        String createdAt = UMApp.getInstance().formatDate(now, false);
                        response.getVendorDetail().get(i).getReportInfo().get(j).setCreatedAt(createdAt);
                    }
                }
            }
            // The reshaping above does not affect this result; a reply that reports failure still
            // returns false, even with its vendors rewritten.
            return (response != null) && (response.isSuccess());
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**** Setters ****/
    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public VendorSearchResponse getResponse() {
        return response;
    }
}
