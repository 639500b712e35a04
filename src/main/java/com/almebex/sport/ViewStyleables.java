package com.almebex.sport;

/**
 * Styleable attribute arrays read by custom views.
 */
public class ViewStyleables {
    public static final int[] SemicircleProgressView = R.styleable.SemicircleProgressView;
}
