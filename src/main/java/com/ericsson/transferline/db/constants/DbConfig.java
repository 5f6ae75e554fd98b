/*
 * Keeps the database file name as a constant; the private constructor prevents instances.
 */
package com.ericsson.transferline.db.constants;

public class DbConfig {
    private static final String DB_NAME = "PROJECT_DB.db";

    private DbConfig() {
    }

}
