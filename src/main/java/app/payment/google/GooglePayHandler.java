package app.payment.google;

import android.app.Activity;
import android.content.Intent;

import com.zalbezo.api.AppConfig;
import com.zalbezo.google.IabHelper;
import com.zalbezo.google.Purchase;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnPayCompleteListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play payments. pay() runs the flow its listeners spell out: setup, inventory (an owned
 * purchase of the sku is consumed first), price, order, purchase flow 10001, the server's check
 * and consumption. Every end of the flow reaches onPaySuccess or onPayFailed.
 */
public class GooglePayHandler {
    private static GooglePayHandler instance;
    IabHelper iabHelper;
    Activity activity;
    String sku, amount, ctext, userId, gameId, serverId, roleId, roleName, roleLevel, productName, currencyCode;
    boolean setupFinished;
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener(this);
    OnPayCompleteListener payCompleteListener;
    OnGooglePayListener googlePayListener;

    public static synchronized GooglePayHandler getInstance() {
        if (instance == null) {
            instance = new GooglePayHandler();
        }
        return instance;
    }

    public void pay(Activity activity, String serverId, String roleId, String sdkUid, String product, String amount, String cpOrderId, String sku, String ctext, OnPayCompleteListener listener) {
        this.activity = activity;
        this.serverId = serverId;
        this.roleId = roleId;
        this.userId = sdkUid;
        this.productName = product;
        this.amount = amount;
        this.sku = sku;
        this.ctext = ctext;
        // The platform SDK is not told the role's name and level; they go to the order empty.
        this.roleName = "";
        this.roleLevel = "";
        this.gameId = AppConfig.getInstance(activity).gameId;
        this.payCompleteListener = listener;
        LogUtil.d("google pay sku " + sku + " cpOrderId " + cpOrderId);
        if (!setUp(activity)) {
            onPayFailed();
            return;
        }
        try {
            iabHelper.queryInventoryAsync(new InventoryQueryListener(this));
        } catch (IabHelper.IabAsyncInProgressException e) {
            logError(e.getMessage());
            onPayFailed();
        }
    }

    /**
     * Creates the billing helper and sets it up, once. A failed setup leaves no helper, so the
     * next call tries again.
     */
    boolean setUp(Activity activity) {
        if (iabHelper != null && setupFinished) {
            return true;
        }
        release();
        iabHelper = new IabHelper(activity);
        iabHelper.startSetup(new SetupFinishedListener(this));
        if (!setupFinished) {
            logError("Problem setting up in-app billing.");
            release();
            return false;
        }
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null) return;
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            LogUtil.d("onActivityResult not handled by IABUtil.");
        }
    }

    public void release() {
        setupFinished = false;
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    public void setOnGooglePayListener(OnGooglePayListener listener) {
        googlePayListener = listener;
    }

    /**
     * Asks Play for the skus' prices; each answer is Play's JSON text of one sku.
     */
    public void queryPrices(Activity activity, ArrayList<String> skus, OnQueryPricesListener listener) {
        if (!setUp(activity)) {
            listener.queryFaile();
            return;
        }
        try {
            iabHelper.querySkuDetailsAsync(skus, new SkuDetailsListener(listener));
        } catch (IabHelper.IabAsyncInProgressException e) {
            logError(e.getMessage());
            listener.queryFaile();
        }
    }

    /**
     * Prices of the recharge skus named in the settings (string recharge_skus), kept with their
     * currency for the one-key recharge.
     */
    public void queryRechargePrices(Activity activity) {
        String skus = activity.getString(MResource.getIdByName(activity, "string", "recharge_skus"));
        queryPrices(activity, new ArrayList<String>(Arrays.asList(skus.split(","))), new RechargePricesListener(activity));
    }

    void onPaySuccess() {
        LogUtil.d("google pay success " + sku);
        if (googlePayListener != null) googlePayListener.onPaySuccess();
        if (payCompleteListener != null) payCompleteListener.onPayComplete();
    }

    void onPayFailed() {
        LogUtil.d("google pay failed " + sku);
        if (googlePayListener != null) googlePayListener.onPayFailed();
        if (payCompleteListener != null) payCompleteListener.onPayComplete();
    }

    void logError(String message) {
        LogUtil.d("**** GooglePay Error: " + message);
    }

    /**
     * A purchase belongs to this payment when it is of this sku and its payload (written by
     * PaymentResponseHandler) names this user and game.
     */
    boolean verifyPurchase(Purchase purchase) {
        if (purchase == null || !purchase.getSku().equals(sku)) return false;
        String[] fields = purchase.getDeveloperPayload().split("\\$", -1);
        return fields.length >= 12 && fields[0].equals(userId) && fields[1].equals(gameId);
    }

    /**
     * Sends the purchase to the server for its check; PurchaseCallback hands the answer to
     * handleServerResponse.
     */
    void consumePurchase(Purchase purchase) {
        AppConfig config = AppConfig.getInstance(activity);
        HashMap<String, String> map = config.clientForm();
        map.put("Uid", userId);
        map.put("Gameid", gameId);
        map.put("Purchasedata", purchase.getOriginalJson());
        map.put("Signature", purchase.getSignature());
        EyouHttpUtil.post(config.getBaseUrl() + config.verifyPurchasePath, map, new PurchaseCallback(this, purchase));
    }

    /**
     * A purchase the server confirms (status 1, code 100) is consumed; any other answer is a
     * failure and the purchase stays owned.
     */
    void handleServerResponse(String response, Purchase purchase) {
        if (iabHelper == null) return;
        try {
            JSONObject jo = new JSONObject(response);
            if (jo.optString("status").equals("1") && jo.optString("code").equals("100")) {
                iabHelper.consumeAsync(purchase, new ConsumeFinishedListener(this));
                return;
            }
            logError("Purchase refused by the server: " + jo.optString("message"));
        } catch (JSONException e) {
            logError("Bad server answer: " + response);
        } catch (IabHelper.IabAsyncInProgressException e) {
            logError(e.getMessage());
        }
        onPayFailed();
    }
}
