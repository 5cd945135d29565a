/*
 * Extends ApiCallback with success and failure handlers that also receive a string-keyed parameter
 * map alongside the response.
 */
package app.callback4;

import java.util.HashMap;

import org.json.JSONException;

public interface MapApiCallback extends ApiCallback {
    void onResponse(Object response, HashMap<String, Object> params) throws JSONException;
    void onFailure(Object response, HashMap<String, Object> params) throws JSONException;
}
