package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SingleCategoryResult;

import app.net.ApiClient;

/**
 * Loads the subcategories of the category whose id was set beforehand, then keeps the server's
 * reply for getResult.
 */
public class SubcategoryTask extends ApiTask {
	private SingleCategoryResult result;
	private String categoryId;

	public SubcategoryTask(Context context, String progressMessage, ResultListener listener) {
		super(context, progressMessage, listener);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		ApiClient apiClient = new ApiClient();
		result = apiClient.getSubcategories(categoryId);
		// Success here means only that a reply arrived; callers have to check the reply's own
		// contents.
		return (result != null);
	}

	public SingleCategoryResult getResult() {
		return result;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
