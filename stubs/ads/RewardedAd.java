package ads;

/**
 * Stand-in for the rewarded-ad network service, which can't be had here. It fetches and shows no
 * ad: every request reports the ad as watched to the end, and the caller grants the reward.
 */
public class RewardedAd {

    public static void show(Runnable onRewarded) {
        onRewarded.run();
    }
}
