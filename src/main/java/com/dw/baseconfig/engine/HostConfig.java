/*
 * Static table of server base addresses and environment codes, with no logic. Each service has an
 * address per environment (official, PRER or PRE, TEST, DEV), and the BABY and UC services repeat
 * each one as https and as http, whose name ends in 1. Most fields are public and non-final, so
 * any code can reassign an address at runtime; only the SERVER_TYPE codes and the two policy page
 * addresses are final.
 */
package com.dw.baseconfig.engine;

public class HostConfig {
    /**
     * Starts as null, since nothing here gives it a value; readers get null until some code
     * assigns one.
     */
    public static String HOST_NAME;
    public static String HOST_NAME_OFFICIAL = "http://apibf.babyapp.example";
    public static String HOST_NAME_PRE = "http://apibfprer.babyapp.example";
    public static String HOST_NAME_TEST = "http://apibftest.babyapp.example";
    public static String HOST_NAME_DEV = "http://apiperioddev.babyapp.example";
    public static String FILE_HOST = "http://apifile.babyapp.example";
    public static String FILE_HOST_PRER = "http://apifileprer.babyapp.example";
    public static String FILE_HOST_TEST = "http://apifiletest.babyapp.example";
    public static String FILE_HOST_TEST_IM = "http://api1filetest.babyapp.example";
    public static String HOST_NAME_BABY = "https://api.babyapp.example";
    public static String HOST_NAME_BABY_PRER = "https://apiprer.babyapp.example";
    public static String HOST_NAME_BABY_TEST = "https://apitest.babyapp.example";
    public static String HOST_NAME_BABY_DEV = "https://apidev.babyapp.example";

    public static String HOST_NAME_BABY1 = "http://api.babyapp.example";
    public static String HOST_NAME_BABY_PRER1 = "http://apiprer.babyapp.example";
    public static String HOST_NAME_BABY_TEST1 = "http://apitest.babyapp.example";
    public static String HOST_NAME_BABY_DEV1 = "http://apidev.babyapp.example";

    public static String HOST_NAME_UC = "https://apiuser.babyapp.example";
    public static String HOST_NAME_UC_PRER = "https://apiuserprer.babyapp.example";
    public static String HOST_NAME_UC_TEST = "https://apiusertest.babyapp.example";
    public static String HOST_NAME_UC_DEV = "https://apiuserdev.babyapp.example";

    public static String HOST_NAME_UC1 = "http://apiuser.babyapp.example";
    public static String HOST_NAME_UC_PRER1 = "http://apiuserprer.babyapp.example";
    public static String HOST_NAME_UC_TEST1 = "http://apiusertest.babyapp.example";
    public static String HOST_NAME_UC_DEV1 = "http://apiuserdev.babyapp.example";

    /**
     * Environment codes; the numbering is official 1, test 2, dev 3, PRE 4, which is not the order
     * the host fields are listed in.
     */
    public static final int SERVER_TYPE_OFFICIAL = 1;
    public static final int SERVER_TYPE_TEST = 2;          //测试环境
    public static final int SERVER_TYPE_DEV = 3;           //开发环境
    public static final int SERVER_TYPE_PRE = 4;

    public static final String QBB_PRIVACY_POLICY = "https://www.babyapp.example/common/staticPage/privacyPolicy";

    public static String LOGHUB_HOST_OFFICIAL = "https://apilog.babyapp.example";//正式地址
    public static String LOGHUB_HOST_PRER = "https://apilogprer.babyapp.example";//预发布地址
    public static String LOGHUB_HOST_TEST = "https://apilogtest.babyapp.example";//测试地址
    /**
     * A path with no host; the LOGHUB hosts above supply the base, and they include no DEV
     * address.
     */
    public static String LOGHUB_API = "/logtrack/log/upload/v5";

    public static final String URL_POLICY = "https://www.babyapp.example/common/staticPage/policy";
}
