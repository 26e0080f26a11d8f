/*
 * Supplies a Context and, where one exists, a support LoaderManager.
 */
package com.example.samplerestrung.lib.rest.client;

import android.content.Context;
import android.support.v4.app.LoaderManager;

public interface ContextProvider {

    LoaderManager getLoaderManager();

    Context getContext();
}
