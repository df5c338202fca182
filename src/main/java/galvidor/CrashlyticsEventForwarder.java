package galvidor;

import android.os.Bundle;

/**
 * Sends Crashlytics events through the connector under the origin "clx".
 */
public class CrashlyticsEventForwarder implements AnalyticsEventSink{

    private final q6.a_2 analyticsConnector;

    public CrashlyticsEventForwarder(q6.a_2 connector){
        this.analyticsConnector=connector;
    }

    @Override
    public void logEvent(String eventName,Bundle bundle) {
        this.analyticsConnector.c("clx",eventName,bundle);
    }
}
