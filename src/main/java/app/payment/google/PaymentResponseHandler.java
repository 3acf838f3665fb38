package app.payment.google;

import android.widget.Toast;

import com.zalbezo.google.IabHelper;
import com.zalbezo.gp.listener.OnCreateOrderListener;
import com.zalbezo.tool.ZalbeZoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's create-order reply. owner.owner.owner is the GooglePayHandler, reached
 * through PriceQueryListener and InventoryQueryListener.
 */
class PaymentResponseHandler implements OnCreateOrderListener {
    final PriceQueryListener owner;

    PaymentResponseHandler(PriceQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFaile() {
        owner.owner.owner.onPayFailed();
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject jo = new JSONObject(s);
            String status = jo.optString("status");
            String code = jo.optString("code");
            String message = jo.optString("message");
            // optString gives "" for missing keys, so an incomplete reply takes the failure
            // branch.
            if (status.equals("1") && code.equals("100")) {
                String data = jo.optString("data");
                // data is itself a JSON string. Malformed JSON here or above is only logged, and
                // no failure is reported.
                JSONObject datajo = new JSONObject(data);
                String ey_order_id = datajo.optString("ey_order_id");
                String cp_order_id = datajo.optString("cp_order_id");
                String skuNet = datajo.optString("sku");
                String amountNet = datajo.optString("amount");
                // Server values win; the handler's own amount and sku fill in only when these are
                // empty.
                if (ZalbeZoUtil.isNullOrEmpty(amountNet))
                    amountNet = owner.owner.owner.amount;
                if (ZalbeZoUtil.isNullOrEmpty(skuNet))
                    skuNet = owner.owner.owner.sku;
                String payload;
                // An empty ctext becomes the literal "ctext" and is written back to the handler,
                // so the last field is never blank.
                if (ZalbeZoUtil.isNullOrEmpty(owner.owner.owner.ctext)){
                    owner.owner.owner.ctext = "ctext";
                }
                // Twelve fields joined by "$", e.g.
                // "u1$g1$s1$r1$name$0.99$10$cp1$sku1$USD$ey1$ctext". A value containing "$" shifts
                // every later field.
                payload = owner.owner.owner.userId + "$" +
                        owner.owner.owner.gameId + "$" +
                        owner.owner.owner.serverId + "$" +
                        owner.owner.owner.roleId + "$" +
                        owner.owner.owner.roleName + "$" +
                        amountNet + "$" +
                        owner.owner.owner.roleLevel + "$" +
                        cp_order_id + "$" +
                        skuNet + "$" +
                        owner.owner.owner.currencyCode + "$" +
                        ey_order_id + "$" +
                        owner.owner.owner.ctext;
                try {
                    // Request code 10001 marks this purchase flow. If another async operation is
                    // running, the exception is only logged and no failure is reported.
                    owner.owner.owner.iabHelper.launchPurchaseFlow(owner.owner.owner.activity,
                            skuNet,
                            10001,
                            owner.owner.owner.purchaseFinishedListener,
                            payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else {
                owner.owner.owner.onPayFailed();
                Toast.makeText(owner.owner.owner.activity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
