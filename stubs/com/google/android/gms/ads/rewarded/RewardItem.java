package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardItem, the reward handed to OnUserEarnedRewardListener.
 */
public interface RewardItem {
}
