package app.payment.google;

import com.zalbezo.api.ApiClient;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PriceQueryListener implements OnQueryPricesListener {
    final InventoryQueryListener owner;

    PriceQueryListener(InventoryQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void querySuccess(ArrayList<String> responseList) {
        LogUtil.d("querySuccess");
        // An empty price list counts as a failed payment.
        if (responseList.size() == 0) {
            owner.owner.onPayFailed();
            LogUtil.i("queryFaile responseList 为 0 ");
        } else {
            // Each response creates its own order. Only one sku is queried, so normally there is
            // one.
            for (String thisResponse : responseList) {
                JSONObject object = null;
                try {
                    object = new JSONObject(thisResponse);
                    // getString throws if the key is missing. That response is then skipped with
                    // no failure reported.
                    owner.owner.currencyCode = object.getString("price_currency_code");
                    // Stored and kept on the handler before the order is created, since the
                    // purchase payload reads currencyCode later.
                    SharedPreferencesUtils.setParam(owner.owner.activity,"currency_code",owner.owner.currencyCode);
                    LogUtil.d("currency_code"+owner.owner.currencyCode);
                    ApiClient.getInstance().createOrder(owner.owner.activity,
                            owner.owner.userId,
                            owner.owner.serverId,
                            owner.owner.roleId,
                            owner.owner.roleName,
                            owner.owner.roleLevel,
                            owner.owner.amount,
                            owner.owner.productName,
                            owner.owner.sku,
                            owner.owner.gameId,
                            owner.owner.ctext,
                            new PaymentResponseHandler(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void queryFaile() {
        owner.owner.onPayFailed();
        LogUtil.i("queryFaile");
    }
}
