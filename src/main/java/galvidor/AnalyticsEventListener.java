package galvidor;

import android.os.Bundle;

/**
 * Callback to forward analytics events from Firebase Sdk inside the app to Crashlytics.
 */
public interface AnalyticsEventListener {
    /**
     * Receives each event name with its parameter bundle.
     */
    public void onEvent(String eventName,Bundle bundle);

}
