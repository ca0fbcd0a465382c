/*
 * Static Android helpers for display math, bitmap scaling, text measurement, resource and package
 * lookups, permission and carrier queries, currency validation, and conversion between JSON and
 * Java collections. The JSON helpers call one another recursively. wrapForJson sends collections
 * and arrays to toJsonArray and maps to mapToJsonObject, and each of those wraps its own elements
 * through wrapForJson again, so nested structures convert depth-first. jsonObjectToMap and
 * jsonArrayToList walk the other way, turning nested JSON into HashMaps and ArrayLists. The class
 * has no fields, so calls share no state.
 */
package com.syrira.syriraSDK.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    public static double getScreenDiagonal(DisplayMetrics displayMetrics) {
        // Each axis length in inches is its pixel count over that axis's physical dpi, and
        // Pythagoras gives the diagonal; for example 1080x1920 at 480 dpi gives 2.25 and 4.0
        // inches, a diagonal of about 4.59.
        float heightInInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float widthInInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        return Math.sqrt(Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit.
     *                Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float dpToPx(float dp, Context context) {
        // DENSITY_DEFAULT is 160, so at a densityDpi of 480 the factor is 3 and 10 dp becomes 30
        // px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private static int getStringResourceId(Context context, String name) {
        // getIdentifier returns 0 when the app package has no string resource with that name, and
        // getLocalizedString checks for that 0.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int colorFromString(String hex) {
        return Color.parseColor(hex);
    }

    /**
     * Scales the bitmap to the given height, keeping its aspect ratio.
     * Returns the original bitmap if scaling fails.
     */
    public static Bitmap scaleBitmapToHeight(Bitmap bitmap, float height) {
        try {
            // A 200x100 bitmap scaled to height 50 gives a ratio of 0.5 and a width of 100; the
            // int cast truncates fractional widths, and a result of zero or less makes
            // createScaledBitmap throw, which returns the input unchanged.
            float ratio = height / bitmap.getHeight();
            return Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * ratio), (int)height, true);
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Rect measureTextWithSize(String text, float fontSize) {
        // Only the size is set on a fresh paint, so the bounds use the default typeface; use
        // measureTextWithPaint when the text is drawn with a styled paint.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        Rect bounds = new Rect();
        // The bounds enclose the glyph ink relative to the baseline, so top is usually negative
        // for text above it.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public static Rect measureTextWithPaint(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private static Object wrapForJson(Object o) {
        // Null stays null, JSON values pass through, collections and arrays become JSONArray, maps
        // become JSONObject, and every other value becomes its string form, so Integer 5 becomes
        // "5" and JSONObject.NULL becomes "null".
        if (o == null) {
            return null;
        }
        if (o instanceof JSONArray || o instanceof JSONObject) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                // toJsonArray reads a List, so a Set or other collection is copied into one.
                return toJsonArray(new ArrayList<Object>((Collection<?>) o));
            } else if (o.getClass().isArray()) {
                // Any array, of objects or primitives, is read element by element into a List.
                List<Object> elements = new ArrayList<>();
                for (int i = 0; i < Array.getLength(o); i++) {
                    elements.add(Array.get(o, i));
                }
                return toJsonArray(elements);
            } else if (o instanceof Map) {
                return mapToJsonObject(o);
            } else {
                return String.valueOf(o);
            }

        } catch (Exception ignored) {
            // A conversion failure anywhere below makes this one value null, not the whole result.
            return null;
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 request only basic package info; if the package is not found, the method
            // returns null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getLocalizedString(Context context, String key, Object... args) {
        int resId = getStringResourceId(context, key);
        if (resId == 0) {
            // A missing resource gives an empty string instead of an exception; args fill the
            // resource's format specifiers such as %1$s.
            return "";
        }
        return context.getString(resId, args);
    }

    private static List<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();
        // Nested arrays become Lists and nested objects become Maps, recursively; other values,
        // JSONObject.NULL included, are kept as they are.
        for (int i = 0; i < jsonArray.length(); i++) {
            Object o = jsonArray.get(i);
            if (o instanceof JSONArray) {
                o = jsonArrayToList((JSONArray) o);
            } else if (o instanceof JSONObject) {
                o = jsonObjectToMap((JSONObject) o);
            }
            list.add(o);
        }
        return list;
    }

    private static Map<String, String> getCurrencyCodesByCountry() {
        Locale[] locs = Locale.getAvailableLocales();
        Map<String, String> countrymap = new TreeMap<>();
        for (Locale loc : locs) {
            try {
                // Locales with no country make Currency.getInstance throw, so they are skipped;
                // locales sharing a display country name overwrite one another, and the last one
                // wins.
                countrymap.put(loc.getDisplayCountry(), Currency.getInstance(loc).getCurrencyCode());
            } catch (Exception ignored) {
            }
        }
        return countrymap;
    }

    private static Map<String, Object> jsonObjectToMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object o = object.get(key);
            if (o instanceof JSONArray) {
                o = jsonArrayToList((JSONArray) o);
            } else if (o instanceof JSONObject) {
                o = jsonObjectToMap((JSONObject) o);
            }
            map.put(key, o);
        }
        return map;
    }


    public static JSONArray toJsonArray(Object entries) {
        JSONArray result = new JSONArray();

        // The argument must be a List, or the cast throws ClassCastException; elements are wrapped
        // and kept in order.
        for (int i = 0; i < ((List<Object>) entries).size(); i++) {
            result.put(wrapForJson(((List<Object>) entries).get(i)));
        }
        return result;
    }

    public static JSONObject toJsonObject(Object json) {
        // JSONObject.NULL gives an empty object, and so does a JSONException.
        if (json != JSONObject.NULL) {
            try {
                // The round trip through a Map rebuilds a copy whose leaf values are strings, so
                // {"n":1} becomes {"n":"1"}; an argument that is not a JSONObject throws
                // ClassCastException, which is not caught here.
                return (JSONObject) wrapForJson(jsonObjectToMap((JSONObject) json));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }


    public static JSONObject mapToJsonObject(Object stringObjectMap) {

        JSONObject mapJson = new JSONObject();
        try {
            // Keys must be Strings; putting a null wrapped value removes the key in org.json, so
            // null entries are left out. A JSONException ends the loop, leaving only the entries
            // put before it.
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) stringObjectMap).entrySet()) {
                mapJson.put(entry.getKey(), wrapForJson(entry.getValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapJson;
    }

    public static void setRoundedBackground(View v, int color, int radius) {

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y radius pairs for the four corners, so every corner gets the
        // same circular radius in pixels.
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        shape.setColor(color);
        v.setBackground(shape);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Returns true only when the permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isValidCurrencyCode(String currencyCallSign) {
        if (TextUtils.isEmpty(currencyCallSign))
            return false;
        else {
            // The full locale-to-currency map is rebuilt on every call and its values are scanned
            // for an exact, case-sensitive match, so "usd" fails where "USD" passes; only codes
            // used by some available locale count.
            Map<String, String> currencies = getCurrencyCodesByCountry();

            for (String country : currencies.keySet()) {
                if (currencies.get(country).equals(currencyCallSign))
                    return true;
            }
        }
        return false;
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     * Returns the original bitmap if scaling fails.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, float width) {
        try {
            // Scaling a 200x100 bitmap to width 50 gives a ratio of 0.25 and a height of 25.
            float ratio = width / bitmap.getWidth();
            return Bitmap.createScaledBitmap(bitmap, (int)width, (int)(bitmap.getHeight() * ratio), true);
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getCarrierMccMnc(Context context) {

        String operator = null;

        // To get MCC - MNC of the carrier and the Mobile Network operator.
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();

        String networkOperator = telephonyManager.getNetworkOperator();

        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        // if there is a SIM card, its operator; if not, the network operator.
        if (!TextUtils.isEmpty(simOperator)){
            // The operator string is a three-digit MCC followed by the MNC, so splitting after
            // index 3 turns "310260" into "310-260".
            operator = simOperator.substring(0, 3) + "-" + simOperator.substring(3);
        }else if (!TextUtils.isEmpty (networkOperator)){
            operator = networkOperator.substring(0, 3) + "-" + networkOperator.substring(3);
        }else if (!TextUtils.isEmpty (networkOperatorName)){
            // remove carriage return, line feed and commas
            operator = networkOperatorName.replaceAll("\\r|\\n|\\,", "");
        }

        return operator;
    }



}
