/*
 * Process-wide mutable run, pause and locating flags, each starting false.
 */
package com.almebex.sport.ui.run;

public class RunningFlags {
    public static boolean running = false;
    public static boolean paused = false;
    public static boolean locating = false;
}
