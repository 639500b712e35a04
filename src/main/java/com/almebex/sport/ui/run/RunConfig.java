/*
 * A single process-wide flag, off by default, read and set statically.
 */
package com.almebex.sport.ui.run;

/**
 * Run settings. testMode adds GeoFenceHelper's two fixed test fences.
 */
public class RunConfig {
    public static boolean testMode = false;
}
