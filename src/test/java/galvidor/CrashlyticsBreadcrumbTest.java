/*
 * Checks two Crashlytics bridges. BreadcrumbAnalyticsListener turns each analytics event into a
 * breadcrumb string starting "$A$:{" holding the event name and parameters as JSON, but only once
 * a handler is registered. CrashlyticsEventForwarder passes events to an AnalyticsConnector with
 * "clx" as the first argument and the event name second.
 */
package galvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Analytics events become Crashlytics breadcrumbs, and Crashlytics events go out under "clx". */
@RunWith(RobolectricTestRunner.class)
public class CrashlyticsBreadcrumbTest {

    @Test
    public void eventsBecomeBreadcrumbsOnceAHandlerIsRegisteredAndForwardUnderClx() {
        List<String> crumbs = new ArrayList<>();
        BreadcrumbAnalyticsListener listener = new BreadcrumbAnalyticsListener();
        Bundle params = new Bundle();
        params.putString("screen", "hawker");
        listener.onEvent("screen_view", params); // no handler yet: dropped
        listener.registerBreadcrumbHandler(crumbs::add);
        listener.onEvent("screen_view", params);
        // One crumb only: the event sent before the handler was registered was not kept.
        assertEquals(1, crumbs.size());
        assertTrue(crumbs.get(0), crumbs.get(0).startsWith("$A$:{") && crumbs.get(0).contains("\"name\":\"screen_view\"")
                && crumbs.get(0).contains("\"screen\":\"hawker\""));

        List<Object[]> logged = new ArrayList<>();
        AnalyticsConnector connector = (AnalyticsConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsConnector.class}, (p, m, a) -> { if (m.getName().equals("logEvent")) logged.add(a); return null; });
        new CrashlyticsEventForwarder(connector).logEvent("_ae", params);
        assertEquals("clx", logged.get(0)[0]);
        assertEquals("_ae", logged.get(0)[1]);
    }
}
