/*
 * A mutable payment description that the game fills and WXControlCenter hands to Platform.pay. The
 * showChargePage overload that takes a price overwrites price before paying.
 */
package com.wx.platform.model;

/** One payment: the order, the role and the product; price in fen. */
public class WXPayInfo {
    /**
     * ratio, goodsCount and the role, server and product fields are write-only here. Only
     * extraInfo, orderId and price have getters.
     */
    private int ratio;
    private String extraInfo;
    private String orderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String productName;
    private String productDesc;
    private String productId;
    /**
     * goodsCount and ratio stay 0 if never set.
     */
    private int goodsCount;
    /**
     * An int in fen, so 600 means 6 yuan. A caller's value is stored as is, with no range check.
     */
    private int price;

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
