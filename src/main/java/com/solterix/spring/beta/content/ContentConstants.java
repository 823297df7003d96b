/*
 * Holds app-wide constants in nested classes: broadcast action names, a thread count, cover
 * dimensions, API URL building, status codes, the permission list and a notice JSON string.
 * deleteFailMessage is read from resources when the class initializes, so AppContext must be ready
 * before this class is first used.
 */
package com.solterix.spring.beta.content;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;

public class ContentConstants {
    public static String uninstallAction = "com.solterix.uninstall";
    public static String installAction = "com.solterix.install";

    public static final String deleteFailMessage = AppContext.getInstance().getResources().getString(R.string.string_static_content_cons_deletefail);

    public static class Dimensions {
        public static class Counts {
            public static int threadCount = 4;
        }

        /**
         * Width and height are private and have getters only, so callers cannot change them.
         */
        public static class GameDeviceCover {
            private static int width = 480;
            private static int height = 320;

            public static int getWidth() {
                return width;
            }

            public static int getHeight() {
                return height;
            }
        }
    }

    public static class ApiConfig {
        private static String scheme = "https://";
        private static String apiHost = "api.cloudservice.example/";

        /** The system property "api.base.url" (e.g. "http://127.0.0.1:8080/") replaces the host below. */
        public static String getBaseUrl() {
            return System.getProperty("api.base.url", scheme + apiHost);
        }

        /**
         * Joins the strings with nothing in between. The default base ends with a slash, so
         * "user/info" joins cleanly, while "/user/info" would give a double slash.
         */
        public static String buildUrl(String relativePath) {
            return getBaseUrl() + relativePath;
        }

        public static class Flags {
            public static class StatusCodes {
                public static int codeOne = 1;
                public static int codeZero = 0;
                public static int codeTwo = 1;
                public static int codeThree = 2;
            }
        }
    }

    public static class PermissionList{
        /**
         * Only READ_PHONE_STATE is marked required. The storage entries use the one-argument
         * constructor, which sets required to false.
         */
        public static final Permission[] PERMISSIONS = new Permission[]{
                new Permission("android.permission.READ_PHONE_STATE", true),
                new Permission("android.permission.READ_EXTERNAL_STORAGE"),
                new Permission("android.permission.WRITE_EXTERNAL_STORAGE")
        };
    }

    public static class Permission{
        private String name;
        private boolean required;

        Permission(String name){
            this(name, false);
        }

        Permission(String name, boolean required){
            this.name = name;
            this.required = required;
        }

        public String getName() {
            return name;
        }
        public boolean isRequired(){
            return required;
        }
    }

    /**
     * Starts empty. It is public and non-final, so it can be reassigned at runtime.
     */
    public static String noticeTipsJson = "";
}
