/*
 * Fetches the category list with no parameters and keeps the response for getResult. The listener
 * is attached after construction through setListener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.CategoryResult;

public class CategoryTask extends ApiTask {

    private CategoryResult result;
    public CategoryTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().getCategories();
            // Success needs both a non-null response and its success flag. Any exception leaves
            // the result false.
            return result != null && result.isSuccess();
        } catch (StatusException ex1) {
            ex1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public CategoryResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
