package com.calratec.sdk.ma2;

import mediation.AdRotator;

import listener.AdListener2;

import revenue.RevenueListener;

import android.app.Activity;
import android.widget.RelativeLayout;

public final class MA2BannerViewKeepOne extends RelativeLayout {
    public final AdRotator adRotator;

    public MA2BannerViewKeepOne(String placementId, Activity activity) {
        // The view is built on the application context, while the rotator still receives the
        // activity.
        super(activity.getApplicationContext());
        adRotator = new AdRotator(placementId, activity, this);
    }

    public void setListener(AdListener2 paramAdListener) {
        adRotator.listener = paramAdListener;
    }

    public void setRevenueListener(RevenueListener paramRevenueListener) {
        adRotator.revenueListener = paramRevenueListener;
    }

    // 从当前位置的下一个开始轮询，检查是否有已就绪的广告
    public final boolean hasReadyAd() {
        AdRotator adRotator = this.adRotator;
        // An empty ad list has nothing ready.
        boolean bool1 = adRotator.ads.isEmpty();
        boolean bool3 = true;
        if (bool1 == bool3) {
            return false;
        }
        else {
            int i = adRotator.currentIndex;
            int j;
            // A currentIndex of -1, or the last index, wraps the start to 0.
            if ((-1 == i) || (i + 1 >= adRotator.ads.size())) {
                j = 0;
            } else {
                j = i + 1;
            }
            // k is the stop point: the current ad, or 0 when currentIndex is -1. It is checked
            // last.
            int k = adRotator.currentIndex;
            if (-1 == k) {
                k = 0;
            }
            bool1 = false;
            // When start equals stop, the start ad is tested and the cursor advanced. Without
            // this, the loop below would be skipped and the other ads never visited.
            if (j == k) {
                bool1 = adRotator.ads.get(j).isAdReady();
                if (bool1) {
                    return bool3;
                }
                j++;
                if (j >= adRotator.ads.size()) {
                    j = 0;
                }
            }
            if (!bool1){
                if (j != k) {
                    do {
                        bool1 = adRotator.ads.get(j).isAdReady();
                        if (bool1)
                        {
                            return bool3;
                        }
                        j++;
                        if (j >= adRotator.ads.size()) {
                            j = 0;
                        }
                    } while (j != k);
                }
                // Tests the stop index, which the loop leaves on without testing. Example: with 3
                // ads and currentIndex 1, the order is 2, 0, 1.
                if ((!bool1) && (adRotator.ads.get(j).isAdReady())){
                    return bool3;
                }
            }
        }
        return false;
    }
}
