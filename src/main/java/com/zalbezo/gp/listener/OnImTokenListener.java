/*
 * Delivers the server id, role id, sdk uid and token together, or a failure message.
 */
package com.zalbezo.gp.listener;

public interface OnImTokenListener {
    void onTokenReceived(String serverId, String roleId, String sdkUid, String token);

    void onFaile(String msg);
}
