/*
 * Holds an order built in YJAPI.pay from the game's params and the user's uid. The server's
 * orderId is added, and the order is saved per uid before billing. pay sets neither status nor
 * cpOrderId, so a fresh order has status 0, which the class comment reads as unpaid.
 */
package com.hnyl.core.model;

/**
 * 订单；status 0 未支付，1 已支付（/query_order 返回）
 */
public class PayBean {
    /**
     * This is null until a successful createOrder copies in the server's id.
     */
    private String orderId;
    /**
     * The order is saved under this uid, so it stays tied to the user who placed it.
     */
    private String uid;
    private String productId;
    private String productName;
    private String roleId;
    private String serverId;
    private String cpOrderId;
    /**
     * This is the game's value, unconverted, so 600 passed in stays 600 here.
     */
    private int money;
    private boolean subscription;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
