package com.zalbezo.gp.listener;

/**
 * Answer of the create-order call: the server's raw reply, or a transport failure.
 */
public interface OnCreateOrderListener {
    void onSuccess(String s);

    void onFaile();
}
