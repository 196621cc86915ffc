/*
 * Builds a readable device name from the build's manufacturer and model strings, capitalising the
 * first letter of each word.
 */
package com.brarotra.sdk.internal.util;

import android.os.Build;
import android.text.TextUtils;

public class DeviceNameHelper {

    // Получить имя телефона
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Manufacturer "acme" with model "acme phone" gives "Acme
        // Phone", while model "X1" gives "Acme X1"; in that second form the model part is not
        // capitalised.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    // Сделать заглавными первые символы всех слов
    private static String capitalizeWords(String source) {
        if (TextUtils.isEmpty(source)) return source;
        char[] characters = source.toCharArray();
        boolean firstSymbol = true;
        String result = "";
        for (char character : characters) {
            // Only whitespace re-arms the flag, and leading non-letters are kept without clearing
            // it. For example, "1plus one" becomes "1Plus One".
            if (firstSymbol && Character.isLetter(character)) {
                result += Character.toUpperCase(character);
                firstSymbol = false;
            } else {
                if (Character.isWhitespace(character)) firstSymbol = true;
                result += character;
            }
        }
        return result;
    }

}
