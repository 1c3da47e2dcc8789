/*
 * Splits query parameters into a map, and rewrites the base of server urls from a system property.
 */
package com.sydevia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;

public class ParseUrlUtils {
    /**
     * The "key=value&..." parameters of a url (after '?') or of a bare parameter string.
     */
    public static HashMap<String, String> parser(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // keep the raw value
            }
            map.put(pair.substring(0, eq), value);
        }
        return map;
    }

    /**
     * The url of a server the app calls, with its scheme and host replaced by the system property
     * "servers.url" (e.g. "http://localhost:8080/") when that is set; the path is kept.
     */
    public static String server(String url) {
        String servers = System.getProperty("servers.url");
        // quoteReplacement makes '$' or '\' in the property literal; a url with no slash after its
        // host doesn't match and is returned as is.
        return servers == null ? url : url.replaceFirst("^[^:/]+://[^/]+/", Matcher.quoteReplacement(servers));
    }
}
