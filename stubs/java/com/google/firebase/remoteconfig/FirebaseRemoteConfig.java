/*
 * Stand-in for Firebase Remote Config. fetch() reads the values from the backend that the system
 * property firebase.backend names (the stub server on this machine by default); activateFetched()
 * makes them the ones getLong() returns.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private Map<String, Object> fetched;
    private Map<String, Object> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The values are fetched anew each time: this stand-in keeps no cache, so the expiry is not used. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(() -> {
            try (Reader reader = new InputStreamReader(
                    new URL(FirebaseStorage.backend() + "/remoteconfig").openStream(), StandardCharsets.UTF_8)) {
                Map<String, Object> values = new Gson().fromJson(reader, new TypeToken<Map<String, Object>>() {
                }.getType());
                synchronized (this) {
                    fetched = values;
                }
            }
            return null;
        });
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized long getLong(String key) {
        Object value = active.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
