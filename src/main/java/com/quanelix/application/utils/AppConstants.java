/*
 * Holds shared string keys, integer request codes and the folder names for shared pictures as
 * static final fields that other classes read directly, with no methods or state of its own.
 */
package com.quanelix.application.utils;

public class AppConstants {
    public static final String accDataKey = "ACC_DATA_KEY";
    public static final String routineArgStatementKey = "ROUTINE_ARG_STATEMENT_KEY";
    /**
     * The request codes are distinct values from 323 to 333, so a result callback can tell which
     * request it answers by comparing against them.
     */
    public static final int REQUEST_CODE_333 = 333;
    public static final int REQUEST_CODE_332 = 332;
    public static final int REQUEST_CODE_331 = 331;
    public static final int REQUEST_CODE_330 = 330;
    public static final int REQUEST_CODE_329 = 329;
    public static final int REQUEST_CODE_328 = 328;
    public static final int REQUEST_CODE_327 = 327;
    public static final int REQUEST_CODE_326 = 326;
    public static final int REQUEST_CODE_325 = 325;
    public static final int REQUEST_CODE_324 = 324;
    public static final int REQUEST_CODE_323 = 323;
    public static final int ROUTINE_REQUEST_CODE = 123;
    /** Folders, under the external storage, where shared pictures are written. */
    public static final String ROOT_FOLDER = AppConfig.brandName;
    public static final String SHARE_FOLDER = "Share";
}
