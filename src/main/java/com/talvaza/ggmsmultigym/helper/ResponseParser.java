/*
 * Wraps one raw reply string and converts it when parse is called. It trims the reply first and
 * replaces a blank or non-object reply with a built failure object instead of throwing.
 */
package com.talvaza.ggmsmultigym.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the backend's raw reply into a JSONObject. Callers test "error" against "false", so a reply
 * that is empty or not a JSON object comes back as an object with "error" "true" and a "msg".
 */
public class ResponseParser {

    private final String raw;

    public ResponseParser(String raw) {
        this.raw = raw;
    }

    public JSONObject parse() {
        if (raw == null || raw.trim().isEmpty()) {
            return failure("Empty response from server");
        }
        try {
            // A reply that is a JSON array or plain text fails here and becomes the "Invalid
            // response" failure.
            return new JSONObject(raw.trim());
        } catch (JSONException e) {
            return failure("Invalid response from server");
        }
    }

    private static JSONObject failure(String msg) {
        JSONObject json = new JSONObject();
        try {
            // Stored as the string "true", matching the way callers compare the flag as text.
            json.put("error", "true");
            json.put("msg", msg);
        } catch (JSONException ignored) {
            // put only throws for a null key or a non-finite number
        }
        return json;
    }
}
