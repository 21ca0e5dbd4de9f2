/*
 * Returns the SIM's country ISO code when the telephony service gives a non-empty one, and
 * otherwise the default locale's country, upper-cased.
 */
package util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import sdk.SdkManager;

/**
 * The user's country: the SIM's, else the locale's, upper case.
 */
public class CountryProvider {
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) SdkManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps the case mapping independent of the device language: "us" becomes
        // "US". A locale without a country yields "".
        return country.toUpperCase(Locale.ROOT);
    }
}
