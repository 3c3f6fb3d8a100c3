package com.pribevia.nft;

import stubserver.ApiStubServer;

/** Starts the API stand-in once per test sandbox and points the app's API and upload settings at it. */
public final class TestServer {
    private static ApiStubServer server;

    public static synchronized ApiStubServer get() throws Exception {
        if (server == null) {
            server = ApiStubServer.start(0);
            System.setProperty("api.base.url", server.url());
            System.setProperty("upload.host", server.url().replace("http://", ""));
        }
        return server;
    }

    private TestServer() {
    }
}
