/*
 * Packs a list of color strings into a short character string, and offers HMAC-SHA256 helpers that
 * return lowercase hex. The constructor fills a two-way map from codes 1 to 66 to characters: A to
 * Z, a to z, 0 to 9, then '!', '*', '$' and '@'. encode turns each color's parts into codes and
 * the codes into characters, then concatenates the pieces and caches the result.
 */
package com.syrira.syriraSDK.utils;

import android.graphics.Color;
import android.util.SparseIntArray;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ColorHashEncoder {

    private String cachedResult;
    /**
     * Starts at 1; a lookup of an unmapped code, including 0, yields SparseIntArray's default 0,
     * which becomes the null character.
     */
    private int nextCode = 1;
    private SparseIntArray indexToChar = new SparseIntArray();
    private SparseIntArray charToIndex = new SparseIntArray();
    private List<String> colors = new ArrayList<>();

    public ColorHashEncoder(){
        initAlphabet();
    }

    /**
     * Pads to two hex digits per byte, so a 32-byte HMAC always gives 64 characters even when its
     * leading bytes are zero.
     */
    private static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }

    private void initAlphabet(){
        for(int i = 0; i < 26; i++){
            addChar(65 + i); //65 A - 90 Z
        }
        for(int i = 0; i < 26; i++){
            addChar(97 + i); //97 a - 122 z
        }
        for(int i = 0; i < 10; i++){
            addChar(48 + i); //48 0 - 57 9
        }
        addChar(33); //33 !

        addChar(42); //42 *
        addChar(36); //36 $
        addChar(64); //64 @

    }

    /**
     * Each character gets the next code in call order, so the order in initAlphabet fixes the
     * mapping: 'A' is 1, 'a' is 27 and '0' is 53.
     */
    private void addChar(int charIndex){
        try {
            this.indexToChar.put(nextCode, charIndex);
            this.charToIndex.put(charIndex, nextCode);
            nextCode++;
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    public static String computeHmacSha256(String secret, String stringToHash) throws InvalidKeyException, NoSuchAlgorithmException {
        // Both the secret and the message are turned into bytes with the platform's default
        // charset.
        SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");

        mac.init(signingKey);
        return toHex(mac.doFinal(stringToHash.getBytes()));
    }

    public String encode(){

        // Once a non-empty result is cached it is returned as is, even if setColors is called
        // afterwards.
        if(cachedResult != null && !cachedResult.isEmpty())
            return cachedResult;

        // With no colors the result is null rather than an empty string.
        if(colors.size() == 0)
            return null;

        cachedResult = "";
        for(String color: colors){
            try {
                int rgb = Color.parseColor(color);
                // The two characters after '#' are read as a decimal number, so "#10..." gives
                // code 10, which is 'J'. Hex letters there throw NumberFormatException, which the
                // IllegalArgumentException catch also takes, skipping that color.
                int encodedAlpha = Integer.valueOf(color.substring(1,3));
                int red = Color.red(rgb);
                int green = Color.green(rgb);
                int blue = Color.blue(rgb);

                int index;

                String stringref = "";

                //add the AA
                if(encodedAlpha > 0)
                    stringref += (char) indexToChar.get(encodedAlpha);

                // Worked example for "#10050302": the alpha code 10 gives "J", with red 5, green 3
                // and blue 2. The first pass prepends 'B' (2), red becomes 3 and blue 1. The
                // second pass prepends 'A' (1), red becomes 2 and blue 0. Red 2 then prepends 'B',
                // giving "BABJ".
                while(blue > 0){
                    index = blue;
                    stringref = (String.valueOf((char) indexToChar.get(index)) + stringref);
                    red = red - blue;
                    blue = (green > blue) ? (green - blue) : 0;
                    green = 0;
                }
                index = red;
                // A remaining red value with no mapping, such as anything above 66, adds the null
                // character.
                stringref = String.valueOf((char) indexToChar.get(index)) + stringref;

                this.cachedResult += stringref;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return this.cachedResult;
    }

    public static String hmac(String publicKey, String message) throws InvalidKeyException, NoSuchAlgorithmException {
        return computeHmacSha256(publicKey, message);
    }

    public void setColors(String... colors) {
        // Arrays.asList keeps the caller's array as the backing store.
        this.colors = Arrays.asList(colors);
    }
}
