/*
 * Runs a lookup around a point and stores the LookupResult through setResult. The latitude,
 * longitude and radius arrive as the first three params. The lookup type comes from setLookupType
 * and defaults to 0.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.LookupResult;

public class LookupTask extends ApiTask {

    private int lookupType = 0;
    private LookupResult result;

    public LookupTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // Fewer than three params throws ArrayIndexOutOfBoundsException here, before the try, so
        // it is not caught.
        String srcLatitude = params[0], srcLongitude = params[1], radius = params[2];
        try {

            setResult(new ApiClient().addLookup(srcLatitude, srcLongitude, radius, lookupType));
            // A null result throws at isSuccess, and the catch turns that into false.
            return getResult().isSuccess();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    public LookupResult getResult() {
        return result;
    }
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    public void setLookupType(int lookupType) {
        this.lookupType = lookupType;
    }
    public void setResult(LookupResult result) {
        this.result = result;
    }
}
