/*
 * Works out the device's country as a two-letter code. resolveLocale first takes the last known
 * location that the granted permissions allow, GPS before network, and reverse-geocodes it. If
 * that yields nothing, it falls back to the SIM's country and then the network's. getCountryCode2
 * turns the result into a code, and getLastLocation returns the fix left by the latest resolution.
 */
package com.syrira.syriraSDK.utils;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.syrira.syriraSDK.log.SdkLog;

import java.util.List;
import java.util.Locale;

public class CountryDetector {

    public LocationManager locationManager;
    private TelephonyManager telephonyManager;
    private Context context;
    private Geocoder geocoder;
    private String countryCode;
    private Location lastLocation;

    public CountryDetector(Context context) {
        this.context = context;
        // Service lookups happen once here; the Geocoder is created with the device's default
        // locale.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    /**
     * Returns an upper-case ISO code or null: for example "us" becomes "US". The SIM's country is
     * tried first, and the network's country only on non-CDMA phones. Exceptions from the
     * telephony calls are ignored and give null.
     */
    private static String getCountryFromSim(TelephonyManager tm) {
        SdkLog.debug( "Country: try sim");
        if (tm != null)
            try {
                String country = tm.getSimCountryIso();
                if (country != null
                        && country.length() == 2) {
                    return (new Locale("", country)).getCountry();
                }

                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    country = tm.getNetworkCountryIso();

                    if (country != null
                            && country.length() == 2) {
                        return (new Locale("", country)).getCountry();
                    }
                }
            } catch (Exception ignored) {
            }
        return null;
    }

    private Locale resolveLocale() {
        // Cleared first so getLastLocation never reports a fix from an earlier call when this one
        // finds none.
        lastLocation = null;

        // From Android M, permissions are checked up front. Fine location allows GPS and then
        // network, coarse allows only network, and with neither no location is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DeviceUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                SdkLog.debug( "Country: >=M - fine");
                try {
                    SdkLog.debug( "Country: try GPS");
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation == null) {
                        SdkLog.debug( "Country: try Network");
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } catch (SecurityException ignored) {
                    lastLocation = null;
                }
            } else if (DeviceUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                SdkLog.debug( "Country: >=M - coarse");
                try {
                    SdkLog.debug( "Country: try Network");
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (SecurityException ignored) {
                    lastLocation = null;
                }
            }
        } else {
            // Before M, GPS is tried directly, and a SecurityException falls back to the network
            // provider alone.
            try {
                SdkLog.debug( "Country: <M - fine");
                SdkLog.debug( "Country: try GPS");
                lastLocation = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastLocation == null) {
                    SdkLog.debug( "Country: try Network");
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException ignored) {
                try {
                    SdkLog.debug( "Country: <M - coarse");
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (SecurityException ignored1) {
                    lastLocation = null;
                }
            }
        }

        if (lastLocation != null) {
            SdkLog.debug("Country: geocoder");
            try {
                // Asks for at most one address. Geocoder errors, such as the service being
                // unavailable, are caught below, and the code then falls through to the SIM
                // lookup.
                List<Address> addresses = geocoder.getFromLocation(lastLocation.getLatitude(),
                        lastLocation.getLongitude(), 1);

                if (addresses != null && !addresses.isEmpty()) {
                    SdkLog.debug( "Country: geocoder " + countryCode);
                    countryCode = addresses.get(0).getCountryCode();
                    // An address without a country code also falls through to the SIM lookup.
                    if(countryCode != null) return new Locale("", countryCode);
                }

            } catch (Exception e) {
                SdkLog.debug( "Country: geocoder service not available");
            }
        }

        countryCode = getCountryFromSim(telephonyManager);
        return (countryCode != null ? new Locale("", countryCode) : null);
    }

    /**
     * Returns a new Location rather than the stored one; with no fix from the last resolution it
     * reports latitude and longitude 0.
     */
    public Location getLastLocation() {
        Location location = new Location("");
        double longitude = (lastLocation == null) ? 0 : lastLocation.getLongitude();
        double latitude = (lastLocation == null) ? 0 : lastLocation.getLatitude();
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    /**
     * Each call re-resolves the country, so getLastLocation afterwards reflects the fix found
     * here.
     */
    public String getCountryCode2() {
        String code;
        if (resolveLocale() != null)
            code = resolveLocale().getCountry();
        else code = "ZZ"; // Indicates unknown location
        return code;
    }

}
