/*
 * Callback that receives four boolean flags on success and has no failure method.
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess(boolean showFb, boolean showMore, boolean facebookEffective, boolean showFiveStar);
}
