/*
 * Maps the app flag "0", "1" or "2" to a fixed sign key or sign secret. Any other flag, including
 * the empty string left by a failed read, gives an empty string.
 */
package com.evvatec.comforthome.config;

public class ConfigKeys {

    public static String getSignKey() {

        switch (AppConfig.getAppFlag()) {
            case "0":
                return "2T7q3u4T2fXrem=";
            case "1":
                return "Zf3SKh25ErXY=";
            case "2":
                return "Ub5DsTY=";
            default:
                return "";
        }

    }

    public static String getSignSecret() {

        switch (AppConfig.getAppFlag()) {
            case "0":
                return "rrvPVUJdDrLq=";
            case "1":
                return "covr3KNT2r*qe5=";
            case "2":
                return "fh5KUbfBr0d=";
            default:
                return "";
        }


    }
}
