/*
 * Uploads one file with its caption, location and address details through ApiClient.uploadFile in
 * the task's background step. Callers fill the fields with the setters before the task runs.
 * doInBackground reads those fields once and stores the SimpleResult, which getResult exposes
 * afterwards. The Boolean it returns is true only when a result came back and reports success.
 */
package app.task;

import android.content.Context;
import android.location.Location;

import com.fendevel.smartcity311.network.result.SimpleResult;

import java.io.File;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class FileUploadTask2 extends ApiTask {
    private Location location;
    private String address, ward, zone;
    private String landmark;
    private String caption;
    private String remarks;
    private String type, name;
    /**
     * kind and quality are ints, so if their setters are never called they go to the server as 0.
     */
    private int kind;
    private int quality;
    private String filePath;
    private SimpleResult result;

    public FileUploadTask2(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // A null filePath is not an error here: the upload is still made, with a null File.
            File file = null;
            if(filePath!=null){
                file = new File(filePath);
            }
            result = new ApiClient().uploadFile(context, caption, location, kind, quality, file, name, type, address, ward, zone, landmark, remarks);

            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
