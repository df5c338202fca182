/*
 * Sends an image URL and user id to the server for face recognition and keeps the response, with
 * both inputs fixed in the constructor.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FaceRecognitionAppResult;

import app.net.ApiClient;
import app.task2.ApiTask;

public class FaceRecognitionTask extends ApiTask {

    private FaceRecognitionAppResult result;
    private String imageUrl;
    private String userId;

    public FaceRecognitionTask(Context context, ResultListener listener, String imageUrl, String userId) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
        this.imageUrl = imageUrl;
        this.userId = userId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            setResult(new ApiClient().recognizeFace(imageUrl, userId));
            // TRUE whenever the call returns without throwing, whatever the response contains, so
            // callers have to inspect getResult themselves.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public FaceRecognitionAppResult getResult() {
        return result;
    }

    public void setResult(FaceRecognitionAppResult result) {
        this.result = result;
    }
}
