/*
 * Declares a single callback method, so a lambda can implement it.
 */
package com.almebex.sport.ui.run.listener;

import com.almebex.sport.db.bean.LocationBean;

/**
 * Callback delivering one location bean at a time.
 */
public interface LocationBeanListener {
    void onLocation(LocationBean location);
}
