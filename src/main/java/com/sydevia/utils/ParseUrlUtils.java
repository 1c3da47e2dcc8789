package com.sydevia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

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
}
