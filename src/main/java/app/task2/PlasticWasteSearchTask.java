/*
 * Searches plastic waste records by zone, ward and area name, a category list and a page number,
 * all set through setters before the background call to ApiClient.searchPlasticWaste. The result
 * is kept for getSearchResult and its success flag is returned. Any exception is printed and false
 * is returned from inside the catch.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SearchPlasticWasteResult;

import java.util.List;

import app.net.ApiClient;

public class PlasticWasteSearchTask extends ApiTask {

    private String zoneName;
    private String wardName;
    private String areaName;
    /**
     * The page number defaults to 0, and categories stays null until setCategories is called.
     */
    private int pageNumber;
    private SearchPlasticWasteResult searchResult;
    private List<String> categories;

    public PlasticWasteSearchTask(Context context, ResultListener listener, String sensorId, boolean isSdmcUser) {
        // The progress message is fixed, and the listener is handed to the ApiTask constructor.
        super(context, "Fetching Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            searchResult = apiClient.searchPlasticWaste(zoneName, wardName, areaName, categories, pageNumber);
            return searchResult.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public SearchPlasticWasteResult getSearchResult() {
        return searchResult;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
}
