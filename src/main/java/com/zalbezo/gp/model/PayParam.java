/*
 * Holds the parameters of one payment request as public string fields, each with a getter and
 * setter, and checks them before use. checkParam requires seven of the fields to be non-blank.
 * cpNotifyUrl and ctext are not checked, and ctext starts as an empty string rather than null.
 */
package com.zalbezo.gp.model;

import com.zalbezo.tool.LogUtil;

public class PayParam {

    /**
     * 通知url(cp的接收支付推送的URL)
     */
    public String cpNotifyUrl;
    /**
     * cp订单id， cp传递过来的订单id
     */
    public String cpOrderId;
    /**
     * cp角色id
     */
    public String roleid;
    /**
     * sdk用户id
     */
    public String sdkuid;
    /**
     * 商品id
     */
    public String product;
    /**
     * 商品价格
     */
    public String amount;
    /**
     * 扩展信息
     */
    public String ctext = "";
    /**
     * 区服id
     */
    public String serverId;
    /**
     * google商品id
     */
    public String googleSku;

    public void setCpNotifyUrl(String notifyUrl) {
        this.cpNotifyUrl = notifyUrl;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getSdkuid() {
        return sdkuid;
    }

    public void setSdkuid(String sdkuid) {
        this.sdkuid = sdkuid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * getCoOrderId and setCoOrderId read and write cpOrderId; there is no accessor pair spelled
     * with cp.
     */
    public String getCoOrderId() {
        return cpOrderId;
    }

    public void setCoOrderId(String coOrderId) {
        this.cpOrderId = coOrderId;
    }

    public String getGoogleSku() {
        return googleSku;
    }

    public void setGoogleSku(String googleSku) {
        this.googleSku = googleSku;
    }

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Returns false and logs one debug message if any of serverId, roleid, sdkuid, product,
     * amount, cpOrderId or googleSku is null or whitespace only. For example, an amount of "  "
     * fails. amount is not parsed as a number, so "abc" passes.
     */
    public boolean checkParam() {
        if (isNullOrEmpty(serverId) || isNullOrEmpty(roleid)
                || isNullOrEmpty(sdkuid) || isNullOrEmpty(product)
                || isNullOrEmpty(amount) || isNullOrEmpty(cpOrderId)
                || isNullOrEmpty(googleSku)) {
            LogUtil.d("参数不能为null");
            return false;
        }
        return true;
    }

    /**
     * trim() drops leading and trailing whitespace, so null, "" and "   " all count as empty,
     * while " 6 " does not.
     */
    public boolean isNullOrEmpty(String param) {
        return param == null || "".equals(param.trim());
    }
}
