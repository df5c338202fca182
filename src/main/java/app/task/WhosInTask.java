/*
 * Fetches who's-in data through ApiClient.getWhosIn. It uses the active flag and department from
 * the constructor, plus officer ids, roles and zone set by setters before the task runs. The
 * stored result is returned by getResult.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.WhosInResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class WhosInTask extends ApiTask {
    private WhosInResult result;
    private List<String> officerIds, roles;
    private String zone, department;
    private boolean active;

    public WhosInTask(Context context, boolean active, ResultListener listener, String zone, String department) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
        this.active = active;
        // Only active and department are kept from the constructor arguments. zone reaches the
        // request only through setZone.
        this.department = department;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The argument order is ids, department, roles, zone, active, and a null response
            // makes the task return false.
            setResult(new ApiClient().getWhosIn(officerIds, department, roles, zone, active));
            return getResult() != null && getResult().isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public WhosInResult getResult() {
        return result;
    }

    public void setOfficerIds(List<String> officerIds) {
        this.officerIds = officerIds;
    }

    public void setResult(WhosInResult result) {
        this.result = result;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
