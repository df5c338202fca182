/*
 * Implements Crashlytics' AnalyticsEventLogger by passing each event name and bundle to the
 * Firebase Analytics connector, tagged with the origin "clx".
 */
package galvidor;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;

public class CrashlyticsEventForwarder implements AnalyticsEventLogger{

    private final AnalyticsConnector analyticsConnector;

    public CrashlyticsEventForwarder(AnalyticsConnector connector){
        this.analyticsConnector=connector;
    }

    @Override
    public void logEvent(String eventName,Bundle bundle) {
        this.analyticsConnector.logEvent("clx",eventName,bundle);
    }
}
