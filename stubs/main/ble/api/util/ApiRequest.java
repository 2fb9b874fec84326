package ble.api.util;

import java.io.IOException;

/**
 * Stand-in for the licence server, which cannot be had. It always refuses: it reaches no server
 * and fails every request.
 */
public final class ApiRequest {

    public static String request(String appId) throws IOException {
        throw new IOException("licence server not available");
    }
}
