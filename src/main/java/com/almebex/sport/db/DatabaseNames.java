/*
 * Holds the database file name used to open and key the running database.
 */
package com.almebex.sport.db;

public class DatabaseNames {
    public static String DATABASE_NAME = "BL_RUNNING";
}
