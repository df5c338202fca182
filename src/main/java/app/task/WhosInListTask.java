/*
 * Fetches the who's-in list for a department and zone through ApiClient.getWhosInList. The active
 * flag is fixed at construction, and the officer-id and role lists are optional and set
 * beforehand. The result is stored through setResult and read back with getResult, and the Boolean
 * is true only when a result exists and reports success.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.WhosInResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class WhosInListTask extends ApiTask {
    private WhosInResult result;
    /**
     * Both lists are null unless their setters are called. They are held by reference, so whatever
     * the lists contain when the task runs is what gets sent.
     */
    private List<String> officerIds, roles;
    private String department,  zone;
    private boolean active;

    public WhosInListTask(Context context, boolean active, ResultListener listener, String zone, String department) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
        this.active = active;
        // zone is assigned here and sent with the list query.
        this.zone = zone;
        this.department = department;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            setResult(new ApiClient().getWhosInList(officerIds, department, roles, zone, active));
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

    /**
     * setResult is public, so a caller can replace the stored result after the task has run.
     */
    public void setResult(WhosInResult result) {
        this.result = result;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
