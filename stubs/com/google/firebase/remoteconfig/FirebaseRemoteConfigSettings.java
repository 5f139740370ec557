// Stand-in for Firebase Remote Config settings
// (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings): the minimum fetch interval.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long seconds) {
        this.minimumFetchIntervalInSeconds = seconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long seconds = 12 * 3600;

        /**
         * A negative value is kept here, while the real builder rejects it with an
         * IllegalArgumentException.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.seconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(seconds);
        }
    }
}
