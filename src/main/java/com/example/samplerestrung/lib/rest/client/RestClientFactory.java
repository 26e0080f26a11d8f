/*
 * Hands out one process-wide client, so every caller shares its thread pool.
 */
package com.example.samplerestrung.lib.rest.client;

public class RestClientFactory {

    private static final DefaultRestClientImpl CLIENT = new DefaultRestClientImpl();

    private RestClientFactory() {
    }

    public static DefaultRestClientImpl getClient() {
        return CLIENT;
    }
}
