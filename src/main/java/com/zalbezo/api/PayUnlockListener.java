/*
 * Lets EyouSdk.pay start another Google payment by setting canPay back to true once a payment
 * completes.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnPayCompleteListener;

class PayUnlockListener implements OnPayCompleteListener {
    final EyouSdk sdk;

    PayUnlockListener(EyouSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onPayComplete() {
        sdk.canPay = true;
    }
}
