/*
 * Two requests that ApiClient implements, both answered through ApiCallback hooks.
 */
package com.pridevio;

public interface ApiService {

    void checkRegistration(ApiCallback callback);

    void fetchHeartbeat(ApiCallback callback);
}
