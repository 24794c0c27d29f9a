/*
 * Provides the empty base object for requests and the Base64 encoding of their text.
 */
package com.melmera.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base object of every API request: Gson turns a new Json into an empty JSON object, to which the
 * callers add "method_name" and their parameters. The request text is then sent Base64-encoded in
 * the form field "data".
 */
public class Json {

    public static String toBase64(String text) {
        // NO_WRAP keeps the output on one line, with no newline every 76 characters, so it fits
        // one form field.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
