// Stand-in for the shadowsocks core (a VPN engine, not served): the profile store, kept for real in
// SharedPreferences (one JSON entry a profile).
package com.github.shadowsocks.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.shadowsocks.Core;
import com.google.gson.Gson;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProfileManager {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return Core.context().getSharedPreferences("shadowsocks_profiles", Context.MODE_PRIVATE);
    }

    /** All profiles, by id. */
    public static synchronized List<Profile> getAllProfiles() {
        List<Profile> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("profile_")) {
                list.add(GSON.fromJson((String) entry.getValue(), Profile.class));
            }
        }
        Collections.sort(list, (x, y) -> Long.compare(x.getId(), y.getId()));
        return list;
    }

    /** The profiles the service may use: here all of them. */
    public static List<Profile> getActiveProfiles() throws IOException {
        return getAllProfiles();
    }

    /** Stores a new profile under the next id. */
    public static synchronized Profile createProfile(Profile profile) {
        long id = prefs().getLong("next_id", 1L);
        profile.setId(id);
        prefs().edit().putLong("next_id", id + 1).putString("profile_" + id, GSON.toJson(profile)).commit();
        return profile;
    }

    public static synchronized void delProfile(long id) {
        prefs().edit().remove("profile_" + id).commit();
    }

    public static synchronized void updateProfile(Profile profile) throws SQLException {
        if (!prefs().contains("profile_" + profile.getId())) {
            throw new SQLException("no profile " + profile.getId());
        }
        prefs().edit().putString("profile_" + profile.getId(), GSON.toJson(profile)).commit();
    }

    public static synchronized Profile getProfile(long id) {
        String json = prefs().getString("profile_" + id, null);
        return json == null ? null : GSON.fromJson(json, Profile.class);
    }
}
