package app.payment.google;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Purchase;
import com.zalbezo.tool.LogUtil;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    final GooglePayHandler owner;

    PurchaseFinishedListener(GooglePayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        LogUtil.d("Purchase finished: " + result + ", purchase: " + purchase);
        if (owner.iabHelper == null) return;
        if (result.isFailure()) {
            owner.onPayFailed();
            return;
        }
        // A purchase that fails verification is logged and reported as failed. It is not
        // consumed.
        if (!owner.verifyPurchase(purchase)) {
            owner.logError("Error purchasing. Authenticity verification failed.");
            owner.onPayFailed();
            return;
        }
        LogUtil.d("Purchase successful.");
        // Consumption then decides the final success or failure.
        owner.consumePurchase(purchase);
    }
}
