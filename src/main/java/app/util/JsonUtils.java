/*
 * Copies a JSON object's top-level keys and values into a HashMap.
 */
package app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A shallow copy: nested objects stay JSONObjects.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // For a JSON null, org.json's get returns the JSONObject.NULL sentinel, so that
            // sentinel lands in the map rather than Java null.
            map.put(key, json.get(key));
        }
        return map;
    }
}
