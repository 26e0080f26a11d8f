/*
 * Base delegate that keeps a Context, the expected result class and a cache policy. It serves as
 * its own ContextProvider and leaves the request and response hooks empty, so subclasses only
 * supply onResults and onError.
 */
package com.example.samplerestrung.lib.rest.client;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;

import com.example.samplerestrung.lib.rest.cache.RequestCache;
import com.example.samplerestrung.lib.rest.marshalling.request.RequestOperation;
import com.example.samplerestrung.lib.rest.marshalling.response.JSONResponse;
import com.example.samplerestrung.lib.rest.marshalling.response.ResponseOperation;

public abstract class ContextAwareAPIDelegate<T extends JSONResponse> implements APIDelegate<T>, ContextProvider {

    private final Context context;
    private final Class<T> target;
    private final RequestCache.LoadPolicy loadPolicy;

    public ContextAwareAPIDelegate(Context context, Class<T> target) {
        // Without a policy the cache is never read or written.
        this(context, target, RequestCache.LoadPolicy.NEVER);
    }

    public ContextAwareAPIDelegate(Context context, Class<T> target, RequestCache.LoadPolicy loadPolicy) {
        this.context = context;
        this.target = target;
        this.loadPolicy = loadPolicy;
    }

    @Override
    public void onRequest(RequestOperation operation) {
    }

    @Override
    public void onResponse(ResponseOperation operation) {
    }

    @Override
    public Class<T> getExpectedResponseType() {
        return target;
    }

    @Override
    public ContextProvider getContextProvider() {
        return this;
    }

    @Override
    public RequestCache.LoadPolicy getCacheLoadPolicy() {
        return loadPolicy;
    }

    @Override
    public LoaderManager getLoaderManager() {
        // A loader manager exists only when the Context is a support FragmentActivity; any other
        // Context gives null.
        return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportLoaderManager() : null;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
