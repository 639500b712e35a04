/*
 * Loads image paths into ImageViews with Glide, either plain or with rounded corners. One lazily
 * created instance is shared. Each load first checks that the context can still host a request,
 * and any exception from Glide is printed rather than thrown.
 */
package com.almebex.sport.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.almebex.sport.view.RoundedCornersTransform;

public class ImageLoader {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * The first check skips locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from creating two instances.
     */
    public static ImageLoader getInstance(){
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    //带圆角的图片
    public void loadRounded(Context context, ImageView imageView, String imagePath) {

        // Nothing is loaded, and no placeholder is set, when the context check fails.
        try {
            if (isContextValid(context)){
                // Decodes to a bitmap and applies RoundedCornersTransform with a value of 4 before
                // display.
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .transform(new RoundedCornersTransform(4))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //不带圆角的图片
    public void loadImage(Context context, ImageView imageView, String imagePath) {
        try {
            if (isContextValid(context)) {
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an Activity that is neither finishing nor destroyed, or the Application itself, passes.
     * Any other context, such as a Service or a wrapped context, returns false, so loads from it
     * are skipped.
     */
    private boolean isContextValid(final Context context) {
        try {
            if (context != null) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        return true;
                    }
                } else if (context instanceof Application) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
