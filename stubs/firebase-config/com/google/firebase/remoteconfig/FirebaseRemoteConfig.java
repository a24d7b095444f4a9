// Stand-in for Firebase Remote Config (not served): the values a server would send are read from a JSON object file
// named by the system property "remote.config.file" ({"key": "value" | true | {...}, ...}; objects and arrays are
// handed out as their JSON text). fetchAndActivate reads the file and makes its values active; absent keys answer
// "" / false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remote.config.file";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = active.get(key);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1")
                || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on"));
    }

    /** Reads the file on a background thread; the task answers true when new values were activated. */
    public Task<Boolean> fetchAndActivate() {
        final Task<Boolean> task = new Task<>();
        new Thread(() -> {
            String path = System.getProperty(FILE_PROPERTY);
            if (path == null || path.isEmpty()) {
                task.complete(false, new IllegalStateException("no " + FILE_PROPERTY + " set"));
                return;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(new File(path)), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, String> values = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    JsonElement value = entry.getValue();
                    values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                boolean changed = !values.equals(active);
                active = values;
                task.complete(changed, null);
            } catch (Exception e) {
                task.complete(false, e);
            }
        }, "remote-config-fetch").start();
        return task;
    }
}
