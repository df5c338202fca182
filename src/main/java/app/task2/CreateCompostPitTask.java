/*
 * Registers a compost pit in the background by sending ten setter-filled strings to
 * ApiClient.createCompostPit and keeping the response in compostPitResult. Execute arguments are
 * ignored. The Boolean result is the response's success flag, or false when no response comes
 * back.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.CreateCompostPitResult;

import app.net.ApiClient;

public class CreateCompostPitTask extends ApiTask {

    private String ownerName;
    private String ownerPhone;
    private String siteAddress;
    private String siteLandmark;
    private String pitCapacity;
    private String quantity;
    private String unit;
    private String contractNo;
    private String remarks;
    private String submittedBy;

    private CreateCompostPitResult compostPitResult;

    /**
     * The caller supplies the progress title rather than it coming from a string resource.
     */
    public CreateCompostPitTask(Context context, String title, ResultListener listener) {
        super(context, title, listener);
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public void setSiteLandmark(String siteLandmark) {
        this.siteLandmark = siteLandmark;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public void setPitCapacity(String pitCapacity) {
        this.pitCapacity = pitCapacity;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // No try block: any exception from the client propagates out of doInBackground instead of
        // becoming false. Fields never set go as null.
        compostPitResult = new ApiClient().createCompostPit(ownerName,ownerPhone,siteAddress,siteLandmark,pitCapacity,quantity,unit,contractNo,remarks,submittedBy);
        return compostPitResult != null ? compostPitResult.isSuccess() : false;
    }

    /**
     * Null until a response arrives; it may hold a failed result the caller can inspect.
     */
    public CreateCompostPitResult getCompostPitResult() {
        return compostPitResult;
    }
}
