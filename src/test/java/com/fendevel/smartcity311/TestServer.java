package com.fendevel.smartcity311;

import app.net.ApiClient;
import server.BackendServer;

/** Test helper: one backend stand-in on 127.0.0.1 for the whole run, with the app pointed at it. */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    public static synchronized BackendServer get() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        ApiClient.setBaseUrl(server.getBaseUrl());
        return server;
    }
}
