// Stand-in for the ad SDK's banner view: no ad network is reachable here, so it stays blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
    }
}
