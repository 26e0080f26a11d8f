/*
 * Serializable contract for filling an object from a parsed JSONObject, which may throw
 * JSONException.
 */
package com.example.samplerestrung.lib.rest.marshalling.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONResponse extends Serializable {

    void fromJSON(JSONObject jsonObject) throws JSONException;

}
