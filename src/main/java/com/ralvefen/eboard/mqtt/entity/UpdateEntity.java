/*
 * Holds an update message whose data gives a hardware number, the path of an APK file, and a
 * version, all stored as strings.
 */
package com.ralvefen.eboard.mqtt.entity;

public class UpdateEntity {


    /**
     * data : {"onepcHardwareNum":"595","apkUploadFile": "/testfile/app-debug.apk","version":"2"}
     */

    public Data data;

    public static class Data {
        /**
         * onepcHardwareNum : 595
         * apkUploadFile : /testfile/app-debug.apk
         * version : 2
         */

        public String onepcHardwareNum;
        public String apkUploadFile;
        public String version;


    }
}
