/*
 * Contract for a received response: body traits such as length, chunking and repeatability,
 * content type and encoding as HeaderPair values, the body stream, and a status code, reason
 * phrase and locale that can be set.
 */
package com.example.samplerestrung.lib.rest.marshalling.response;

import com.example.samplerestrung.lib.rest.marshalling.HeaderPair;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface ResponseOperation {

    boolean isRepeatable();

    boolean isChunked();

    long getContentLength();

    HeaderPair getContentType();

    HeaderPair getContentEncoding();

    InputStream getContent() throws IOException, IllegalStateException;

    boolean isStreaming();

    int getStatusCode();

    void setStatusCode(int statuscode) throws IllegalStateException;

    void setReasonPhrase(String reason) throws IllegalStateException;

    Locale getLocale();

    void setLocale(Locale loc);
}
