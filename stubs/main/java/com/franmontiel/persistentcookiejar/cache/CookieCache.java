// Stand-in for the cookie-jar library (com.franmontiel.persistentcookiejar), which no registry serves:
// the cookies held in memory.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);
}
