// Stand-in for Gson under its obfuscated name; hands on to Gson.
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class vp {
    private final Gson gson = new Gson();

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String a(Object value, Type type) {
        return gson.toJson(value, type);
    }
}
