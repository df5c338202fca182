package galvidor;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

import org.json.JSONException;
import org.json.JSONObject;

// A BreadcrumbAnalyticsListener listens to analytics events coming from the Firebase SDK, and sends them to Crashlytics
// as breadcrumbs. If the breadcrumbLogger hasn't been set yet, the analytic contents will be dropped
public class BreadcrumbAnalyticsListener implements AnalyticsEventListener, BreadcrumbSource{

    /**
     * Stays null until registerBreadcrumbHandler() supplies a logger; events arriving earlier are dropped, not queued.
     */
    private BreadcrumbHandler breadcrumbLogger;
    /**
     * Produces {"name":eventName,"parameters":{...}} with one entry per bundle key.
     */
    private static String serializeEvent(String eventName,Bundle bundle) throws JSONException{
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for(String key : bundle.keySet()){
            parameters.put(key,bundle.get(key));
        }
        event.put("name",eventName);
        event.put("parameters",parameters);
        return event.toString();
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler logger) {
        this.breadcrumbLogger=logger;
        Logger.getLogger().d("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String eventName,Bundle bundle) {
        // Read once into a local so the null check and the call use the same logger.
        BreadcrumbHandler logger = this.breadcrumbLogger;
        if(logger!=null){
            try{
                // The "$A$:" prefix is prepended to every serialized event string.
                logger.handleBreadcrumb("$A$:"+serializeEvent(eventName,bundle));
            }catch(JSONException e){
                // A serialization failure drops only this event and is logged, not rethrown.
                Logger.getLogger().w("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
