/*
 * Supplies environment settings. Server addresses, port and host come from system properties, with
 * defaults chosen by prodEnv. Ids, keys, flag and brand are read from manifest metadata and cached
 * in static fields. Each of these getters reads on first use and again whenever its cached value
 * is empty, and stores an empty string on any failure. getApiKey joins metadata, a resource
 * separator and a sign value from ConfigKeys, which itself depends on getAppFlag.
 */
package com.evvatec.comforthome.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.util.StringCipher;

public class AppConfig {
    // 控制测试环境 prod sit

    private static String appId;
    private static String apiKey;
    private static String appFlag;
    private static String brandName;
    private static String twitterSecret;
    private static String twitterKey;

    /**
     * True selects the production hosts, port and keys; isProdEnv returns this same flag.
     */
    private static boolean prodEnv = true;

    /**
     * Joins three parts and decodes the result through StringCipher; the decoded text is what gets
     * cached. For example, metadata "A", separator "-" and sign value "S" give "A-S" before
     * decoding.
     */
    public static String getApiKey() {
        if (apiKey == null || apiKey.equals("")) {
            try {
                // Reads through getCurrentContext. Before Application.onCreate has set the
                // context, this throws, the catch below runs, and the key ends up empty.
                ApplicationInfo applicationInfo = Application.getCurrentContext().getPackageManager().getApplicationInfo(Application.getCurrentContext().getPackageName(), PackageManager.GET_META_DATA);
                StringBuilder builder = new StringBuilder();
                builder = builder.append(applicationInfo.metaData.getString(prodEnv ?  "API_KEY" : "API_KEY_TEST"))
                        .append(Application.getAppContext().getResources().getString(prodEnv ? R.string.custom_separate : R.string.custom_test_separate))
                        .append(prodEnv ? ConfigKeys.getSignKey() : ConfigKeys.getSignSecret());

                apiKey = builder.toString();
                apiKey = StringCipher.decodeString(apiKey);
            } catch (Exception e) {
                e.printStackTrace();
                // An empty result is not final: the next call tries again, because the guard
                // treats "" as unset.
                apiKey = "";
            }
        }
        return apiKey;
    }

    public static String getAppFlag() {
        if (appFlag == null || appFlag.equals("")) {
            try {
                ApplicationInfo appInfo = Application.getCurrentContext().getPackageManager().getApplicationInfo(Application.getCurrentContext().getPackageName(), PackageManager.GET_META_DATA);
                // A missing APP_FLAG entry leaves appFlag null, so the next call reads the
                // metadata again.
                appFlag = appInfo.metaData.getString("APP_FLAG");
            } catch (Exception e) {
                e.printStackTrace();
                appFlag = "";
            }
        }
        return appFlag;
    }

    public static String getAppId() {
        if (appId == null || appId.equals("")) {
            try {
                ApplicationInfo appInfo = Application.getCurrentContext().getPackageManager().getApplicationInfo(Application.getCurrentContext().getPackageName(), PackageManager.GET_META_DATA);
                appId = appInfo.metaData.getString("APP_ID");
            } catch (Exception e) {
                e.printStackTrace();
                appId = "";
            }
        }
        return appId;
    }

    public static String getApiBaseUrl() {
        // A system property overrides the default address for the selected environment.
        return System.getProperty("comforthome.api.url", prodEnv ? "https://app-prod.example" : " https://app-sit.example");
    }


    public static String getBrandName() {
        if (brandName == null || brandName.equals("")) {
            try {
                ApplicationInfo appInfo = Application.getCurrentContext().getPackageManager().getApplicationInfo(Application.getCurrentContext().getPackageName(), PackageManager.GET_META_DATA);
                brandName = appInfo.metaData.getString("BRANDER_NAME");
            } catch (Exception e) {
                e.printStackTrace();
                brandName = "";
            }
        }
        return brandName;
    }

    public static String getMappUrl() {
        return System.getProperty("comforthome.mapp.url", prodEnv ? "https://iot-prod.example" : "https://iot-test.example");
    }

    public static int getPort() {
        // Integer.getInteger parses the property as a decimal int. A missing or unparsable value
        // gives 443 in production and 28443 otherwise.
        return Integer.getInteger("comforthome.module.port", prodEnv ? 443 : 28443);
    }

    public static String getModuleHost() {
        return System.getProperty("comforthome.module.host", prodEnv ? "module-prod.example" : "module-test.example");
    }

    public static boolean isProdEnv() {
        return prodEnv;
    }

    /**
     * Unlike the other metadata getters, the Twitter ones use the context passed in, so they work
     * from Application.onCreate before any activity exists.
     */
    public static String getTwitterSecret(Context context) {
        if (twitterSecret == null || twitterSecret.equals("")) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                twitterSecret = appInfo.metaData.getString("TWITTER_SECRET");
            } catch (Exception e) {
                e.printStackTrace();
                twitterSecret = "";
            }
        }
        return twitterSecret;
    }

    public static String getTwitterKey(Context context) {
        if (twitterKey == null || twitterKey.equals("")) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                twitterKey = appInfo.metaData.getString("TWITTER_KEY");
            } catch (Exception e) {
                e.printStackTrace();
                twitterKey = "";
            }
        }
        return twitterKey;
    }

}
