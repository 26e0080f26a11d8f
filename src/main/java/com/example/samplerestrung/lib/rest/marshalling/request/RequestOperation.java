/*
 * Contract for an outgoing request: its method, a URI that can be replaced, headers that can be
 * added, set, removed or listed as HeaderPair values, and an abort call with its check.
 */
package com.example.samplerestrung.lib.rest.marshalling.request;

import com.example.samplerestrung.lib.rest.marshalling.HeaderPair;

import java.net.URI;
import java.util.List;

public interface RequestOperation {

    String getMethod();

    URI getURI();

    void setURI(URI uri);

    void addHeader(String header, String value);

    void setHeader(String header, String value);

    void removeHeaders(String name);

    List<HeaderPair> getAllHeaders();

    boolean isAborted();

    void abort();

}
