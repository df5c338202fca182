/*
 * Uploads a reported issue. The location, category, subcategory and text fields are fixed in the
 * constructor, while the photo path, user id and token arrive as the three params at run time. A
 * photo path, when present, is wrapped as a File and sent with the rest through uploadIssue. A
 * flag also goes along, and it stays false unless setFlag is called first.
 */
package app.task2;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

import java.io.File;

public class UploadTask extends ApiTask {

    private LatLng location;
    private String description, remarks, landmark, address;
    private int categoryId, subCategoryId;
    private boolean flag = false;

    private SimpleResult result;

    public UploadTask(Context context, ResultListener listener, LatLng location, int categoryId, int subCategoryId, String description, String remarks, String landmark, String address) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
        this.location = location;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.description = description;
        this.remarks = remarks;
        this.landmark = landmark;
        this.address = address;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Fewer than three params throws here, outside the try, so it is not caught.
        String photo = params[0], userId = params[1], token = params[2];

        try {

            File file = null;
            // With a null photo path, file stays null and the client receives null.
            if (photo != null) {
                file = new File(photo);
            }
            //send request to the server

            result = new ApiClient().uploadIssue(this.context, file, userId, token,
                    categoryId, subCategoryId, location, description, flag, remarks, landmark, address);
            if (result != null) {
                return result.isSuccess();
            }

        } catch (StatusException exception) {
            exception.printStackTrace();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;

    }

    public SimpleResult getResult() {
        return result;
    }
    public void setFlag(boolean flag) {
        this.flag=flag;
    }
}
