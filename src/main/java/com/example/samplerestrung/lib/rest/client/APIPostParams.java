/*
 * Per-upload options: a progress callback and a multipart switch.
 */
package com.example.samplerestrung.lib.rest.client;

/**
 * Options of a post carrying a file: progress callback (worker thread) and multipart flag.
 */
public interface APIPostParams {

    void onProgress(long bytes, int progress);

    boolean isMultipart();
}
