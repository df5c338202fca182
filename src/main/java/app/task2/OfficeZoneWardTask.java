/*
 * Saves an office's zone and ward assignment in the background. Callers set the office code, zone
 * code, ward codes and a list of OfficeZoneWardModel entries, attach a listener with setListener,
 * then execute. All four values go to ApiClient.saveOfficeZoneWards in one call, and the Boolean
 * result is the response's success flag.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.OfficeZoneWardModel;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class OfficeZoneWardTask extends ApiTask {

    private String officeCode;
    private String zoneCode;
    private List<String> wardCodes;
    private SimpleResult simpleResult;
    private ArrayList<OfficeZoneWardModel> zoneWardList;

    public OfficeZoneWardTask(Context context) {
        // The listener starts null; setListener fills the inherited field before execution.
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // Any exception is caught and printed, giving false, and simpleResult then stays null.
            simpleResult = new ApiClient().saveOfficeZoneWards(officeCode, zoneCode, wardCodes, zoneWardList);
            return simpleResult != null && simpleResult.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public SimpleResult getSimpleResult() {
        return simpleResult;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setWardCodes(List<String> wardCodes) {
        this.wardCodes = wardCodes;
    }

    public void setZoneWardList(ArrayList<OfficeZoneWardModel> zoneWardList) {
        this.zoneWardList = zoneWardList;
    }
}
