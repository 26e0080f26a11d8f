/*
 * Static helper holder; the private constructor keeps it from being instantiated.
 */
package com.example.samplerestrung.lib.rest.utils;

import com.example.samplerestrung.lib.rest.client.APIDelegate;

public class ContextUtils {

    private ContextUtils() {
        // Nop
    }

    /**
     * True when the delegate's context provider returns a non-null loader manager.
     */
    public static boolean supportsLoaders(APIDelegate<?> apiDelegate) {
        return apiDelegate.getContextProvider().getLoaderManager() != null;
    }

}
