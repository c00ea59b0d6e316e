/*
 * Writes objects as JSON and reads JSON back into a given class, through one Gson held by the
 * shared INSTANCE.
 */
package json;

import com.google.gson.Gson;

/**
 * The app's JSON writer and reader.
 */
public final class JacksonX {
    public static final JacksonX INSTANCE = new JacksonX();

    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
