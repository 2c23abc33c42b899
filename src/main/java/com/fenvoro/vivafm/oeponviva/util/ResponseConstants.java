/*
 * Permission names and response keys grouped in two nested classes. They are compile-time
 * constants, so callers use them as ResponseConstants.KEY.FB_ID without creating the inner
 * classes.
 */
package com.fenvoro.vivafm.oeponviva.util;

public class ResponseConstants {

    public class KEY_PERMISSION {
        public static final String FB_PUBLIC_PROFILE = "public_profile";
        public static final String FB_EMAIL = "email";
        public static final String FB_FIELDS = "fields";
        /**
         * Comma-separated field list; the picture entry asks for width and height of 100.
         */
        public static final String FB_PERMISSIONS = "id, name, email, picture.width(100).height(100)";
    }

    public class KEY{
        public static final String FB_DATA = "data";
        public static final String FB_ID = "id";
        public static final String FB_NAME = "name";
        public static final String FB_EMAIL = "email";
        public static final String FB_PICTURE = "picture";
        public static final String FB_PICTURE_URL = "url";
    }

}
