/*
 * Fixed values for the SDK, grouped into nested holder classes: network settings, mode and status
 * codes, event types, preference keys and meta-data keys.
 */
package com.ew.commonlogsdk.core;

import java.util.concurrent.TimeUnit;

public final class Constants {


    public static final class NetConfig {
        public static final String CHARSET = "UTF-8";
        /**
         * Fourteen days in milliseconds: 14 × 86,400,000 = 1,209,600,000.
         */
        public static final long CACHE_EXPIRE_MILLIS = TimeUnit.DAYS.toMillis(14);
        /**
         * BaseRequest.getMaxRetry uses this as its default attempt limit.
         */
        public static final int MAX_RETRY = 10;
    }

    public static final class Mode {
        public static final int NORMAL = 0;
        public static final int TEST = 1;
    }

    public static final class Status {
        public static final int OK = 0;
    }

    public static final class Type {
        /**
         * EventDbHelper stores TYPE_NORMAL events in its first table and type 0 in its second;
         * other types, including TYPE_SPECIAL, also go to the first.
         */
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_SPECIAL = 3;
    }

    public static final class PrefKeys {
        /**
         * CheckUpdateRequest reads this key with a default of 1.
         */
        public static final String DOMAIN_TYPE_KEY = "init_domain_type";

        public static final String OAID_KEY = "OAID";

        public static final String IS_ACT_KEY = "isAct";

        public static final String FIRST_OPEN_KEY = "FirstOpen";

        //上次事件方法
        public static final String LAST_METHOD_KEY = "LastMethod";
    }

    public static final class AppMode {
        public static final String APP_MODE_KEY = "MR_SDK_APP_MODE";
    }

    public static final class ServerConfig {
        /**
         * The application meta-data that holds the log server's base URL.
         */
        public static final String LOG_SERVER_KEY = "MR_SDK_LOG_SERVER";
    }

}
