/*
 * Lets an object turn itself into a JSON string through toJSON.
 */
package com.example.samplerestrung.lib.rest.marshalling.request;

public interface JSONSerializable {
    String toJSON();
}
