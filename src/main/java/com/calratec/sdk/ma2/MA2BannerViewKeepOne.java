/*
 * A RelativeLayout that gives itself to an AdRotator as the banner container and forwards ad and
 * revenue listeners to it. hasReadyAd reads the rotator's ads list and currentIndex as shared
 * state and asks each ad, round-robin from the one after the current, whether it is ready.
 */
package com.calratec.sdk.ma2;

import mediation.AdRotator;

import listener.AdListener2;

import revenue.RevenueListener;

import android.app.Activity;
import android.widget.RelativeLayout;

public final class MA2BannerViewKeepOne extends RelativeLayout {
    public final AdRotator adRotator;

    public MA2BannerViewKeepOne(String placementId, Activity activity) {
        // Built on the application context, while the Activity itself goes to the rotator.
        super(activity.getApplicationContext());
        adRotator = new AdRotator(placementId, activity, this);
    }

    public void setListener(AdListener2 listener) {
        adRotator.listener = listener;
    }

    public void setRevenueListener(RevenueListener listener) {
        adRotator.revenueListener = listener;
    }

    // 从当前位置的下一个开始轮询，检查是否有已就绪的广告
    public final boolean hasReadyAd() {
        if (adRotator.ads.isEmpty()) {
            return false;
        }
        else {
            // Example with three ads and currentIndex 1: the scan starts at 2, moves to 0, stops
            // on reaching 1, and ads[1] is tested last by the final check.
            int current = adRotator.currentIndex;
            int index;
            if ((-1 == current) || (current + 1 >= adRotator.ads.size())) {
                index = 0;
            } else {
                index = current + 1;
            }
            // stop is the current ad, or 0 when currentIndex is -1. It is checked last.
            int stop = adRotator.currentIndex;
            if (-1 == stop) {
                stop = 0;
            }
            boolean ready = false;
            // Start and stop coincide when currentIndex is -1 or the list holds one ad; that ad is
            // tested here and the index moves past it so the loop below does not end at once.
            if (index == stop) {
                ready = adRotator.ads.get(index).isAdReady();
                if (ready) {
                    return true;
                }
                index++;
                if (index >= adRotator.ads.size()) {
                    index = 0;
                }
            }
            if (!ready){
                if (index != stop) {
                    do {
                        ready = adRotator.ads.get(index).isAdReady();
                        if (ready)
                        {
                            return true;
                        }
                        index++;
                        if (index >= adRotator.ads.size()) {
                            index = 0;
                        }
                    } while (index != stop);
                }
                if ((!ready) && (adRotator.ads.get(index).isAdReady())){
                    return true;
                }
            }
        }
        return false;
    }
}
