/*
 * Submits a new issue with an optional media file and the values set through setters and public
 * fields, then keeps the returned IssueDetailsResult. execute takes the media path, the media type
 * and the subject, in that order.
 */
package app.task2;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import app.net.ApiClient;
import app.net.StatusException;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;

import java.io.File;

public class IssueSubmitTask extends ApiTask {
    private IssueDetailsResult result;

    private int categoryId;
    private int subCategoryId;
    private LatLng location;
    private String description;
    /**
     * false unless setHasPhoto is called; it is sent as given and is not derived from the media
     * path.
     */
    private boolean hasPhoto = false;
    private String landmark;
    private String ward;
    private String contactName;
    private String email;
    private String phone;
    /**
     * phone2, videoUrl and imageUrl are public, so callers may assign them directly instead of
     * through a setter.
     */
    public String phone2;
    private String zoneCode, subArea, streetName, remarks;

    public String videoUrl;
    public String imageUrl;
    private String photoPath;

    public IssueSubmitTask(Context context, ResultListener listener, String authToken) {
        super(context, authToken, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The three reads happen before the try, so fewer than three arguments throw out of
        // doInBackground instead of returning false.
        String mediaPath = params[0];
        String mediaType = params[1];
        String subject = params[2];
        try {
            ApiClient apiClient = new ApiClient();

            File photo = null;
            // A null path sends no file; a non-null path becomes a File without any check that it
            // exists.
            if (mediaPath != null)
                photo = new File(mediaPath);

            // location and every String that was never set go to submitIssue as null; categoryId
            // and subCategoryId are 0 when never set.
            result = apiClient.submitIssue(context, photo, mediaType, subject, categoryId, subCategoryId, location, description, hasPhoto,
                    landmark, ward, contactName, email, photoPath, phone, phone2, imageUrl,videoUrl,zoneCode,subArea,streetName,remarks);

            if (result != null&&result.isSuccess()) {
                return true;
            }
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public IssueDetailsResult getResult() {
        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setEmail(String email) {
        this.phone = email;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone2 = phone;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }
}
