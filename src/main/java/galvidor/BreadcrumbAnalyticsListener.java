package galvidor;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

// A BreadcrumbAnalyticsListener listens to analytics events coming from the Firebase SDK, and sends them to Crashlytics
// as breadcrumbs. If the breadcrumbLogger hasn't been set yet, the analytic contents will be dropped
public class BreadcrumbAnalyticsListener implements AnalyticsEventListener, v6.b_2{

    /**
     * Stays null until a() supplies a logger; events arriving earlier are dropped, not queued.
     */
    private v6.a_2 breadcrumbLogger;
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
    public void a(v6.a_2 logger) {
        this.breadcrumbLogger=logger;
        t6.f_2.f().b("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String eventName,Bundle bundle) {
        // Read once into a local so the null check and the call use the same logger.
        v6.a_2 logger = this.breadcrumbLogger;
        if(logger!=null){
            try{
                // The "$A$:" prefix is prepended to every serialized event string.
                logger.a("$A$:"+serializeEvent(eventName,bundle));
            }catch(JSONException e){
                // A serialization failure drops only this event and is logged, not rethrown.
                t6.f_2.f().k("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
