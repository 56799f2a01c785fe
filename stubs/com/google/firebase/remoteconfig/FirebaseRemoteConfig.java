// Small working replacement of Firebase Remote Config and its server, which can't be reached here.
// The server's values are the properties file that the system property firebase.remoteconfig
// names; with no property or no file nothing is fetched. Fetched values are used once activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        String server = System.getProperty("firebase.remoteconfig");
        if (server != null) {
            try (Reader reader = new FileReader(server)) {
                Properties values = new Properties();
                values.load(reader);
                fetched = values;
            } catch (IOException e) {
                // No file: nothing is fetched, as when the server can't be reached.
            }
        }
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key));
    }

    public long getLong(String key) {
        String value = active.getProperty(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
