package app.payment.google;

import android.widget.Toast;

import com.zalbezo.google.Purchase;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

/**
 * Forwards the server's reply for a purchase, together with that purchase, to the handler.
 */
class PurchaseCallback implements EyouCallBack {
    final GooglePayHandler owner;
    final Purchase purchase;

    PurchaseCallback(GooglePayHandler owner, Purchase purchase) {
        this.owner = owner;
        this.purchase = purchase;
    }

    @Override
    public void onResponse(String response, int id) {
        owner.handleServerResponse(response, purchase);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // A network error is reported as failure and the user is asked to retry. The purchase
        // itself is left as it is here.
        owner.onPayFailed();
        LogUtil.d("SECOND_REQUEST Call" + call + "Exception " + e + "id " + id);
        LogUtil.d("支付成功，提交服务器失败,尝试重新请求");
        Toast.makeText(owner.activity, MResource.getIdByName(owner.activity, "string", "network_error_request_again"), Toast.LENGTH_LONG).show();
    }


}
