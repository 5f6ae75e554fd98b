package com.ericsson.transferline;

import com.ericsson.transferline.activity.local.AppConfig;

import java.net.URI;

import standin.server.StandInServer;

/**
 * The stand-in server at the address the build points the app at (AppConfig.SERVICE_ADDRESS).
 */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    /** A server with the data file's state, replacing the one before. */
    public static synchronized StandInServer fresh() throws Exception {
        if (server != null) {
            server.shutdown();
        }
        server = StandInServer.start(URI.create(AppConfig.SERVICE_ADDRESS).getPort());
        return server;
    }
}
