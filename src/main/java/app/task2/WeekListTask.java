/*
 * Loads a week list from four strings passed as the task's params and reports whether the
 * WeekListResult succeeded. The listener is set separately, because the constructor passes none.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import com.fendevel.smartcity311.network.result.WeekListResult;

public class WeekListTask extends ApiTask {

    private WeekListResult result;

    public WeekListTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Needs at least four params. Fewer throws inside the try and ends as false.
            result = new ApiClient().getWeekList(params[0],params[1],params[2],params[3]);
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

    public WeekListResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
