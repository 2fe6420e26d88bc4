/* Stand-in for Firebase Remote Config's settings (server), in the package FIRHelper imports. The
 * stand-in fetches on every call, so no setting is kept. */
package remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
