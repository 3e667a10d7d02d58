/*
 * Base activity that places ads from the shared ad network object in AppState into a layout slot,
 * or passes full-screen ad requests on to that object. Each of the four show methods does nothing
 * when that object is null.
 */
package app.screens;

import androidx.appcompat.app.AppCompatActivity;

import app.network.core.config.AppState;

import android.os.Bundle;
import android.view.ViewGroup;

import com.syrorex.webapp.R;

public class AdActivity extends AppCompatActivity {


    public void showBanner(String adId) {
      if (AppState.instance.adNetwork != null) {
        // The banner slot is looked up on each call, so a layout without admob_layout turns
        // showBanner and closeBanner into no-ops.
        ViewGroup layoutView = this.findViewById(R.id.admob_layout);
        if (layoutView != null) {
          // Old views are removed first, so repeated calls leave one banner instead of a stack.
          layoutView.removeAllViews();
          layoutView.addView(AppState.instance.adNetwork.getBannerView(adId));
        }
      }
    }

    public void showInitAd(String adId) {
      if (AppState.instance.adNetwork != null) {
        AppState.instance.adNetwork.showInitAd(adId);
      }
    }

    public void showRewardAds(String adId) {
      if (AppState.instance.adNetwork != null) {
        AppState.instance.adNetwork.showRewardAds(adId);
      }
    }

    public void showRewardInterstitial(String adId) {
      if (AppState.instance.adNetwork != null) {
        AppState.instance.adNetwork.showRewardInterstitial(adId);
      }
    }

    public void closeBanner() {
      ViewGroup layoutView = this.findViewById(R.id.admob_layout);
      if (layoutView != null) {
        layoutView.removeAllViews();
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
