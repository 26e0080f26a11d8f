/*
 * Callback contract for one request. The client calls onRequest before sending and onResponse
 * after the status arrives, then exactly one outcome per delivery on the main thread. The last
 * three methods supply the result class to instantiate, the Context source for the cache and
 * whether the cache is used.
 */
package com.example.samplerestrung.lib.rest.client;

import com.example.samplerestrung.lib.rest.cache.RequestCache;
import com.example.samplerestrung.lib.rest.marshalling.request.RequestOperation;
import com.example.samplerestrung.lib.rest.marshalling.response.JSONResponse;
import com.example.samplerestrung.lib.rest.marshalling.response.ResponseOperation;

/**
 * Receives one request's lifecycle: onRequest/onResponse on the worker thread,
 * onResults/onError on the main thread.
 */
public interface APIDelegate<T extends JSONResponse> {

    void onRequest(RequestOperation operation);

    void onResponse(ResponseOperation operation);

    void onResults(T result);

    void onError(Throwable e);

    Class<T> getExpectedResponseType();

    ContextProvider getContextProvider();

    RequestCache.LoadPolicy getCacheLoadPolicy();
}
