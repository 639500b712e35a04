/*
 * Serializes any object to a JSON string with Gson.
 */
package com.almebex.sport.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    public static String toJson(Object obj) {
        // A new Gson is built on each call. Complex map key serialization writes maps with object
        // keys as arrays of key and value pairs instead of using each key's toString.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        return gson.toJson(obj);
    }
}
