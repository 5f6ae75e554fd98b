package com.ericsson.transferline.activity.local;

public class AppConfig {

    /**
     * The server's address: the JVM system property {@code transferline.server}, else the app's own server.
     */
    public static final String SERVICE_ADDRESS = System.getProperty("transferline.server", "http://203.0.113.10:8081");

    public static final String ACCOUNT = "ACCOUNT";

    public static final String NEW_SHEET_NOTIFICATION = "NEW_SHEET_TIP";

    public static final boolean WORK_SHEET_ENABLE = true;

    public static final String DEVICE_NORMAL = "正常";

    public static final String DEVICE_TYPE_OTHER = "OTHER";

    public static final String DEVICE_TYPE_PDA = "PDA";

}
