package json;

import com.google.gson.Gson;

/**
 * The shared JSON mapper, for logging SDK objects and the like.
 */
public final class JsonUtil {
    public static final Gson mapper = new Gson();
}
