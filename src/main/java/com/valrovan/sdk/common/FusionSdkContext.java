package com.valrovan.sdk.common;

import java.util.List;
import java.util.Properties;

/**
 * The fusion settings, read from assets/fusion.properties: app_key (signs the server's answers),
 * hosts (comma separated, tried in turn), timeout (seconds) and ln_host (optional header).
 */
public class FusionSdkContext {
    public static final String SETTINGS_FILE = "fusion.properties";
    public static String fusionAppKey = "";

    public static void init(Properties props) {
        fusionAppKey = props.getProperty("app_key", "");
        int timeout = Integer.parseInt(props.getProperty("timeout", "5").trim());
        String lnHost = props.getProperty("ln_host", "");
        List<HostList.Host> hosts = Constant.Api.getHosts();
        synchronized (hosts) {
            hosts.clear();
            for (String url : props.getProperty("hosts", "").split(",")) {
                if (!"".equals(url.trim())) {
                    hosts.add(new HostList.Host(url.trim(), timeout, lnHost));
                }
            }
        }
    }
}
