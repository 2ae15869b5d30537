// Stand-in for the ad SDK's reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
