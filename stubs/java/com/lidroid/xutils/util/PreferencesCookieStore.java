// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Cookies kept in SharedPreferences, one entry per domain and name. HttpUtils (once given the
 * store) sends the matching cookies and keeps the ones the server sets.
 */
public class PreferencesCookieStore {
    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    /**
     * Value for the Cookie header of a request to url, or null when no cookie matches its host.
     */
    public String getCookieHeader(URL url) {
        String host = url.getHost();
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            int split = key.indexOf('|');
            String domain = key.substring(0, split);
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(key.substring(split + 1)).append('=').append(entry.getValue());
            }
        }
        return header.length() == 0 ? null : header.toString();
    }

    /**
     * Keeps the cookies of the Set-Cookie headers of a response from url; max-age 0 removes one.
     */
    public void addFromResponse(URL url, List<String> setCookieHeaders) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String header : setCookieHeaders) {
            List<HttpCookie> cookies;
            try {
                cookies = HttpCookie.parse(header);
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (HttpCookie cookie : cookies) {
                String domain = cookie.getDomain() == null ? url.getHost() : cookie.getDomain();
                if (domain.startsWith(".")) {
                    domain = domain.substring(1);
                }
                String key = domain + "|" + cookie.getName();
                if (cookie.getMaxAge() == 0) {
                    editor.remove(key);
                } else {
                    // Only the value is stored, under domain|name, so expiry, path and secure flag
                    // are dropped. A cookie here lasts until a max-age of 0 removes it, while the
                    // store in xUtils keeps the whole cookie and clears it once it expires.
                    editor.putString(key, cookie.getValue());
                }
            }
        }
        editor.commit();
    }
}
