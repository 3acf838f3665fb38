package com.valrovan.sdk.common;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static final String SDK_VERSION = "1.0.0";

    public static class Api {
        private static final List<HostList.Host> hosts = new ArrayList<HostList.Host>();

        /**
         * The fusion hosts of the settings, filled by FusionSdkContext.init. Every caller gets the
         * same list, so OkHttpUtil sees the hosts even when it was created first.
         */
        public static List<HostList.Host> getHosts() {
            return hosts;
        }
    }

    public static class Message {
        public static final String HTTP_UNKNOW_ERROR = "unknown network error";
        public static final String HTTP_STATUS_ERROR = "http status ";
        public static final String HTTP_CONNECT_ERROR = "cannot connect to the server";
        public static final String HTTP_SERVER_ERROR = "cannot read the server's answer";
        public static final String HTTP_JSON_ERROR = "bad answer from the server";
    }
}
