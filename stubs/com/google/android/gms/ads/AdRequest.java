// Stand-in for Google Mobile Ads' AdRequest, which can't be had here: a request with nothing in it.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
