package app.payment.google;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Inventory;
import com.zalbezo.google.Purchase;
import com.zalbezo.tool.LogUtil;

import java.util.ArrayList;

class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
    final GooglePayHandler owner;

    InventoryQueryListener(GooglePayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        LogUtil.d("Query inventory finished.");
        // Have we been disposed of in the meantime? If so, quit.
        if (owner.iabHelper == null) return;
        // Is it a failure?
        if (result.isFailure()) {
            owner.logError("Failed to query inventory: " + result);
            owner.onPayFailed();
            return;
        }
		/*检查库存里是否已存在该商品的购买*/
        Purchase ownedPurchase = inventory.getPurchase(owner.sku);
        // An owned, verified purchase of this sku is consumed instead of buying again. An
        // unverified one falls through to a new purchase.
        if (ownedPurchase != null && owner.verifyPurchase(ownedPurchase)) {
            LogUtil.d(" inventory query go to callback pay");
            owner.consumePurchase(ownedPurchase);
            return;
        }
        ArrayList<String> skus = new ArrayList<String>();
        // Only this sku is priced; its reply leads to order creation.
        skus.add(owner.sku);
        //调用查询价格方法
        owner.queryPrices(owner.activity,
                skus,
                new PriceQueryListener(this));
        LogUtil.d("Initial inventory query finished; enabling main UI.");
    }
}
