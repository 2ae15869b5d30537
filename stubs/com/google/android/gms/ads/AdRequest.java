// Stand-in for the ad SDK's ad request: it carries nothing, as no ad network is reachable here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
