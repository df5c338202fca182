/*
 * Sends the user id, face id and image id set through the setters in one background API call and
 * keeps the response; the listener is given at construction. Success is the response's own flag,
 * and a null response or any exception yields false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.UpdateFaceIdResult;

import app.net.ApiClient;

public class UpdateFaceIdTask extends ApiTask {
    private UpdateFaceIdResult result;
    private String userId;
    private String faceId;
    private String imageId;

    public UpdateFaceIdTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // All three ids are sent as set, including null for any setter that was not called.
            result = new ApiClient().updateFaceId(userId, faceId, imageId);
            return result.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public UpdateFaceIdResult getResult() {
        return result;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
