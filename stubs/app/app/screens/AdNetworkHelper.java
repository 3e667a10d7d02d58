/*
 * Stand-in for the ad network's SDK, which can't be had here: WebActivity loads it by name.
 * Its banner is a plain view with the word "Ad"; the other ads are a toast naming the kind and id.
 */
package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AdNetworkHelper implements AdNetwork {
    public final Context context;

    public AdNetworkHelper(Context context) {
        this.context = context;
    }

    @Override
    public View getBannerView(String adId) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.YELLOW);
        banner.setMinHeight(120);
        return banner;
    }

    @Override
    public void showInitAd(String adId) {
        Toast.makeText(context, "Init ad " + adId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRewardAds(String adId) {
        Toast.makeText(context, "Reward ad " + adId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRewardInterstitial(String adId) {
        Toast.makeText(context, "Reward interstitial ad " + adId, Toast.LENGTH_SHORT).show();
    }
}
