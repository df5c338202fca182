/*
 * Sends a list of users to the API as recently used. On success, it stores those users locally,
 * tagged "recent" and stamped with the current time. The caller builds a SearchRequest, hands it
 * over with setRequest and runs the task. saveRecentUsers reads that same request again after the
 * call returns, so replacing it while the task runs changes which users are saved.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.database.DbHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecentUsersTask extends ApiTask {
    private SimpleResult result;
    private SearchRequest request;

    public RecentUsersTask(Context context) {
        super(context, "", null);
    }

    /**
     * Does nothing when no request or no user list was set.
     */
    private void saveRecentUsers() {
        if (getRequest() != null && getRequest().getUsers() != null) {
            DbHelper dbHelper = UMApp.getInstance().getDbHelper();

            for (InnerUser user : getRequest().getUsers()) {
                // The logged-in user is not stored as a recent user
                if (user != null && !user.getId().equalsIgnoreCase(UMApp.getInstance().getPreferences().getUserId())) {

                    // Each stored row is tagged "recent" and stamped with the moment it is saved
                    // here.
                    user.setType("recent");
                    user.setLastAccessed(Calendar.getInstance().getTime());
                    user.setDepartmentsData((ArrayList) user.getDepartments());
                    // A thumbnail URL is copied only when both the avatar object and its thumb are
                    // present.
                    if (user.getAvatar_url() != null && user.getAvatar_url().getThumb() != null)
                        user.setAvatarThumbUrl(user.getAvatar_url().getThumb());

                    // A database error for one user is logged, and the loop moves on to the next.
                    try {
                        dbHelper.saveOrUpdateEntity(user);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            ApiClient client = new ApiClient();
            result = client.sendRecentUsers(request);

            // Users are stored only after the server confirms success.
            if (result.isSuccess()) {
                saveRecentUsers();
            }

            return result != null && result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SearchRequest getRequest() {
        return request;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setRequest(SearchRequest request) {
        this.request = request;
    }

    /**
     * A non-static inner class, so instances must be created from a task instance, for example
     * task.new SearchRequest().
     */
    public class SearchRequest {
        private String name;
        private List<InnerUser> users;
        private List<String> ids;

        public String getName() {
            return name;
        }

        public List<InnerUser> getUsers() {
            return users;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUsers(List<InnerUser> users) {
            this.users = users;
        }

        public List<String> getIds() {
            return ids;
        }

        public void setIds(List<String> ids) {
            this.ids = ids;
        }
    }
}
