package app.screens;

import android.view.View;

/**
 * The ad service that AdActivity shows its ads through.
 */
public interface AdNetwork {
    View getBannerView(String adId);

    void showInitAd(String adId);

    void showRewardAds(String adId);

    void showRewardInterstitial(String adId);
}
