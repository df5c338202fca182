/*
 * Submits the title, body and category set beforehand with submitForm on a background thread and
 * passes its success flag to the listener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.SimpleResult;

public class FormSubmitTask extends ApiTask {

    private SimpleResult result;
    private String title;
    private String body;
    private String category;

    public FormSubmitTask(Context context, String loadingAreaMsg, ResultListener listener) {
        super(context, loadingAreaMsg, listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        ApiClient apiClient = new ApiClient();

        // Not wrapped in a try, so an exception from submitForm escapes doInBackground and
        // onPostExecute is not run.
        result = apiClient.submitForm(title, body, category);

        // A null result counts as a failure.
        return result != null && result.isSuccess();
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
