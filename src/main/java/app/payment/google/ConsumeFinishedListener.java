package app.payment.google;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Purchase;
import com.zalbezo.tool.LogUtil;

class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
    final GooglePayHandler owner;

    ConsumeFinishedListener(GooglePayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        LogUtil.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
        // After dispose, neither success nor failure is reported.
        if (owner.iabHelper == null) return;
        if (result.isSuccess()) {
            LogUtil.d("Consumption successful. Provisioning.");
            // Success is reported only once consumption succeeds, which also lets the item be
            // bought again.
            owner.onPaySuccess();
        } else {
            owner.onPayFailed();
            LogUtil.d("Consumption faile ");
        }
    }
}
