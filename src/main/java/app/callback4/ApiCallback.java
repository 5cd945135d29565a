/*
 * Receives a request's outcome: onSuccess with the response, or error with a failure response, and
 * either may be null.
 */
package app.callback4;

import androidx.annotation.Nullable;

import org.json.JSONException;

public interface ApiCallback {
    void onSuccess(@Nullable Object response) throws JSONException;

    void error(@Nullable Object response) throws JSONException;
}
