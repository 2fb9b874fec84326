/*
 * Resolves server URLs, optionally sending them all to one origin set by a system property. The
 * property is read on every call, so changing it affects later URLs without a restart.
 */
package ble.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where the app's and the SDK's server calls go. The system property "server.origin" (scheme,
 * host and port, e.g. http://127.0.0.1:8080) replaces the scheme, host and port of each URL; unset,
 * each call goes to the host written in the code.
 */
public final class ServerSetting {

    public static final String PROPERTY = "server.origin";

    private ServerSetting() {
    }

    public static URL url(String address) throws MalformedURLException {
        URL url = new URL(address);
        String origin = System.getProperty(PROPERTY);
        if (origin == null || origin.isEmpty()) {
            return url;
        }
        // getFile holds the path and query, so both are kept; the part after # is dropped.
        return new URL(origin + url.getFile());
    }
}
