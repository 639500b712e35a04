/*
 * Looks up child views by id and caches them in a SparseArray stored as the root view's tag, so
 * repeat lookups skip findViewById.
 */
package com.almebex.sport.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    public static <V extends View> V findViewCached(View root,int id){
        // The root's tag must be unused or already this cache; any other tag object throws
        // ClassCastException here.
        SparseArray<View> cached=(SparseArray<View>)root.getTag();
        if (cached==null){
            cached=new SparseArray<>();
            root.setTag(cached);
        }
        View result=cached.get(id);
        // An id that is not found stores null, so it is searched again on each call.
        if (result==null){
            result=root.findViewById(id);
            cached.put(id,result);
        }
        return (V) result;
    }
}
