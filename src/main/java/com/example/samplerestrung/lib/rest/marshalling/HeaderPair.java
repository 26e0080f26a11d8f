/*
 * A header as a name and a value, read through two getters.
 */
package com.example.samplerestrung.lib.rest.marshalling;

public interface HeaderPair {

    String getName();

    String getValue();
}
