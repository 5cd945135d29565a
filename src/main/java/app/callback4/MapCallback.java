/*
 * A standalone callback pair that receives a response object plus a string-keyed options map on
 * success or on failure.
 */
package app.callback4;

import java.util.HashMap;

import org.json.JSONException;

public interface MapCallback {
    void onResponse(Object o, HashMap<String, Object> options) throws JSONException;
    void onFailure(Object o, HashMap<String, Object> options) throws JSONException;
}
