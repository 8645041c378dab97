/*
 * Holds the payment parameters the game fills in before calling YJAPI.pay. That method copies only
 * money, sid, roleid, productid, productname and subscription into the order. The other fields are
 * carried but not read there, so changing them has no effect on the order built by pay.
 */
package com.hnyl.core;

/**
 * 游戏传入的支付参数；money 原样使用，不做单位换算。
 */
public class YLPayParams {
    /**
     * This value is copied straight into PayBean.money, so an unset value goes out as 0.
     */
    private int money;
    private String cburl;
    /**
     * This value becomes PayBean.serverId.
     */
    private String sid;
    private String servername;
    private String roleid;
    private String rolename;
    private int roleLevel;
    private String productid;
    private String productname;
    private String productdesc;
    private String vip;
    /**
     * Defaults to false and is copied to PayBean.subscription.
     */
    private boolean subscription;
    private String attach;

    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public String getCburl() { return cburl; }
    public void setCburl(String cburl) { this.cburl = cburl; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getServername() { return servername; }
    public void setServername(String servername) { this.servername = servername; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getProductid() { return productid; }
    public void setProductid(String productid) { this.productid = productid; }
    public String getProductname() { return productname; }
    public void setProductname(String productname) { this.productname = productname; }
    public String getProductdesc() { return productdesc; }
    public void setProductdesc(String productdesc) { this.productdesc = productdesc; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public boolean isSubscription() { return subscription; }
    public void setSubscription(boolean subscription) { this.subscription = subscription; }
    public String getAttach() { return attach; }
    public void setAttach(String attach) { this.attach = attach; }
}
