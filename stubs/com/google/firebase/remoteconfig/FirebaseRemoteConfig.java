/* Stand-in for Firebase Remote Config (server). fetchAndActivate reads the properties file named by
 * setting remoteconfig.values and fails when there is none; getString answers "" for a missing key. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Properties values = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        String file = System.getProperty("remoteconfig.values");
        if (file == null) return Tasks.forException(new IOException("no remote config values"));
        try (Reader reader = new FileReader(file)) {
            Properties fetched = new Properties();
            fetched.load(reader);
            values.clear();
            values.putAll(fetched);
            return Tasks.forResult(true);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }
}
