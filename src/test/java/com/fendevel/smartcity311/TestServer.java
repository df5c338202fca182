package com.fendevel.smartcity311;

import app.net.ApiClient;
import server.BackendServer;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: one backend stand-in on 127.0.0.1 for the whole run, with the app pointed at it.
 * Background tasks run in the calling thread, so no task of one test outlives it; their results
 * arrive when the main looper idles.
 */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    public static synchronized BackendServer get() throws Exception {
        if (server == null) {
            // seeded at once, as the stand-in's main() does: otherwise the first test's sign-up takes record id "1",
            // which the officer lists' user_filter=1 flag then names, and every later test's lists come back empty
            server = BackendServer.start(0).seedReferenceData();
        }
        ApiClient.setBaseUrl(server.getBaseUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device creates the manifest's PicassoProvider at start; Robolectric does not.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // FileProvider keeps the roots it read first in a static cache for the whole run, but every
        // test has its own storage dirs: let it read them again.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        synchronized (roots.get(null)) {
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        }
        return server;
    }
}
