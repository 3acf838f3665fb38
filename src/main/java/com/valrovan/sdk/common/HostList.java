package com.valrovan.sdk.common;

public class HostList {

    public static class Host {
        public String url;
        /** Read timeout in seconds; connecting may take twice as long. */
        public int timeout;
        /** Sent as the "LNHost" header when not empty. */
        public String lnHost;

        public Host(String url, int timeout, String lnHost) {
            this.url = url;
            this.timeout = timeout;
            this.lnHost = lnHost;
        }
    }
}
