/*
 * Adapts the billing helper's sku-detail callback to OnQueryPricesListener: a failed result calls
 * queryFaile, and otherwise the detail strings go unchanged to querySuccess.
 */
package app.payment.google;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.gp.listener.OnQueryPricesListener;

import java.util.ArrayList;

/**
 * Hands Play's price answer to an OnQueryPricesListener.
 */
class SkuDetailsListener implements IabHelper.QuerySkuDetailsFinishedListener {
    final OnQueryPricesListener listener;

    SkuDetailsListener(OnQueryPricesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onQuerySkuDetailsFinished(IabResult result, ArrayList<String> skuDetails) {
        if (result.isFailure()) {
            listener.queryFaile();
        } else {
            // The list is passed as it is, so an empty one still counts as success.
            listener.querySuccess(skuDetails);
        }
    }
}
