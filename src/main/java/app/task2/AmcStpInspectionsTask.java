package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.AMCStpInsections;

import app.net.ApiClient;

import java.util.List;

/**
 * Fetches inspection data from the server in the background with the SearchCriteria set
 * beforehand, and keeps the reply for getResult once the task has run. The criteria field is read
 * only when the background step runs, so setCriteria has to be called before the task is started.
 */
public class AmcStpInspectionsTask extends ApiTask {
	private AMCStpInsections result;
	private SearchCriteria criteria;

	public AmcStpInspectionsTask(Context context, ResultListener listener, String progressMessage, boolean cancellable) {
		super(context, "", listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApiClient apiClient = new ApiClient();
			result = apiClient.getAmcStpInspections(criteria);
			// Any exception thrown while calling the server or reading the reply is printed and
			// the task reports false.
			return result.getSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Stays null until the server call returns a value.
	 */
	public AMCStpInsections getResult() {
		return result;
	}

	public void setCriteria(SearchCriteria criteria) {
		this.criteria = criteria;
	}

	/**
	 * Being an inner class, instances are created through a task instance, as in task.new
	 * SearchCriteria().
	 */
	public class SearchCriteria {
		private String id, name;
		private List<String> tags;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setCity(String city) {
		}

		public void setDepartment(String department) {
		}

		public void setPage(int page) {
		}

		public void setSource(String source ) {
		}

		public void setStatus(String status) {
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}

		public void setType(String type) {
		}
	}
}
