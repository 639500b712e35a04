/*
 * Resolves color resources, falling back to the application context held by BlSportApplication.
 */
package com.almebex.sport.util;

import android.content.Context;

import androidx.annotation.ColorRes;

import com.almebex.sport.BlSportApplication;

public class ColorUtils {

    public static int getColor(Context context, @ColorRes int id) {
        // A null context is replaced by the application context, so that field must be set before
        // this runs.
        if (context == null) {
            context = BlSportApplication.appContext;
        }
        return context.getResources().getColor(id);
    }

    public static int getColorFromApp(@ColorRes int id) {
        return BlSportApplication.appContext.getResources().getColor(id);
    }

}
