/*
 * Stand-in for the consent part of the maker's cross-promotion SDK (com.veldanix.promotion, not
 * served by any registry). The first consent popup applies in the countries of the EU, the EEA and
 * the UK, until the user has answered it; the answer is stored on the device.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GdprHelper {

    public interface GdprWindowListener {
        void onResult(boolean accepted);
    }

    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));
    private static final String PREFERENCES = "veldanix_gdpr";
    private static final String ANSWER = "consent";

    private static GdprHelper instance;

    Activity activity;

    public static synchronized GdprHelper getInstance() {
        if (instance == null) {
            instance = new GdprHelper();
        }
        return instance;
    }

    public boolean isFirstPopUpAvailable() {
        if (activity == null) {
            return false;
        }
        String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
        return CONSENT_COUNTRIES.contains(country.toUpperCase(Locale.ROOT)) && !preferences().contains(ANSWER);
    }

    public void openVeldanixGdprWindow(GdprWindowListener listener) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("Allow personalised ads and analytics?")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> answer(true, listener))
                .setNegativeButton("Decline", (dialog, which) -> answer(false, listener))
                .show());
    }

    private void answer(boolean accepted, GdprWindowListener listener) {
        preferences().edit().putBoolean(ANSWER, accepted).apply();
        listener.onResult(accepted);
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
