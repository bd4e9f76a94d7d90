/*
 * Shared settings for the S3 client. Each *_KEY string names a setting, and the non-final field
 * beside it holds that setting's default. Because those fields are not final, any code can
 * reassign them, and the new value applies to the whole process.
 */
package com.ca.AmazonLibrary;

import java.util.HashMap;
import java.util.Map;

public class CAS3Constants
{

    public final static String SIGNER_OVERRIDE_KEY = "SIGNER_OVERRIDE";
    public static boolean SIGNER_OVERRIDE = true;

    public final static String SIGNERTYE_OVERRIDE_KEY = "SIGNERTYPE";
    public static String SIGNERTYE_OVERRIDE_VALUE = "S3SignerType";

    public final static String SET_STORAGECLASS_HEADER_KEY = "SET_STORAGECLASS_HEADER";
    public static boolean SET_STORAGECLASS_HEADER_VALUE = true;

    public static String PART_SIZE_KEY = "PART_SIZE";
    public static int PART_SIZE_VALUE = 25;

    public static String THREAD_COUNT_KEY = "THREAD_COUNT";
    public static int THREAD_COUNT_VALUE = 5;

    /**
     * Unlike the other keys, this one has no paired default field in this class.
     */
    public static final String IS_MULTIPART_SUPPORTED_KEY = "IS_MULTIPART_SUPPORTED";

    // Socket timeout in milliseconds
    public final static String SOCKET_TIMEOUT_KEY = "SOCKET_TIMEOUT";
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static int SOCKET_TIMEOUT_VALUE = 5 * 60 * 1000;

    public final static String RETRY_COUNT_KEY = "RETRY_COUNT";
    public static int RETRY_COUNT_VALUE = 3;

    public final static String RETRY_SLEEP_TIME_KEY = "RETRY_SLEEP_TIME";
    public static int RETRY_SLEEP_TIME_VALUE = 1;

    public final static String APN_KEY = "APN";
    public static String APN_VALUE = "APN/1.0 Arcserve UDP/6.5.2";

    public final static String SET_PATH_STYLE_KEY = "USE_PATH_STYLE";
    public static boolean SET_PATH_STYLE_VALUE = true;

    /**
     * Maps String to String and starts empty; nothing in this class adds entries.
     */
    public static Map<String, String> REGION_ENDPOINT_MAP = new HashMap<String, String>();
}
