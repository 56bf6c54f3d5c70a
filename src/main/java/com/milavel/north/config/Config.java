package com.milavel.north.config;

import java.net.URI;

/**
 * Where the backend is. One setting points the app at it: the system property
 * {@code north.backend} (default {@code http://localhost:8080}). Its host is the one that
 * JsoupUtlis.getDomain looks up; the suggestion service is on port 5488 of that host.
 */
public class Config {

    private static final URI BACKEND = URI.create(System.getProperty("north.backend", "http://localhost:8080"));

    /**
     * Host only; localhost by default. StartActivity passes this name to getDomain.
     */
    public static String suggest = BACKEND.getHost();

    public static String PRODUCTION_PUBLIC_SERVER_URL = "http://" + suggest;

    public static String PRODUCTION_SUGGEST = "http://" + suggest;

    public static String getOpenNewApi() {
        return PRODUCTION_PUBLIC_SERVER_URL + ":" + BACKEND.getPort();
    }
}
