/*
 * Holds role event data for YJAPI.submitExtendData, which sends every record to the server and
 * then forwards it by dataType. Type 2 goes to XJADs.creatingRole and to XJStatistics with the
 * role name, type 3 only to XJADs.loginRole, and type 4 to XJADs.levelLog and to XJStatistics with
 * the role level. Any other type reaches only the server. It is a plain holder, so unset strings
 * stay null and numbers stay 0.
 */
package com.hnyl.core;

/**
 * 角色数据。dataType：1 选服，2 创建角色，3 进入游戏，4 升级，5 退出。
 */
public class YLUserExtraData {
    /**
     * An unset value is 0, which matches no case in submitExtendData, so such a record goes only
     * to the server.
     */
    private int dataType;
    private String uid;
    private String serverID;
    private String serverName;
    private String roleID;
    /**
     * For type 2 this value is the only field XJStatistics.creatingRole receives.
     */
    private String roleName;
    /**
     * For type 4 this value is the only field XJStatistics.levelLog receives.
     */
    private int roleLevel;
    private String moneyNum;
    /**
     * This is the only long field; nothing in this class fixes its unit.
     */
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private int power;
    private int professionid;
    private String profession;
    private String gender;
    private int professionroleid;
    private String professionrolename;
    private int vip;
    private int guildroleid;
    private String guildrolename;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getMoneyNum() { return moneyNum; }
    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public String getGuildId() { return guildId; }
    public void setGuildId(String guildId) { this.guildId = guildId; }
    public String getGuildName() { return guildName; }
    public void setGuildName(String guildName) { this.guildName = guildName; }
    public String getGuildLevel() { return guildLevel; }
    public void setGuildLevel(String guildLevel) { this.guildLevel = guildLevel; }
    public String getGuildLeader() { return guildLeader; }
    public void setGuildLeader(String guildLeader) { this.guildLeader = guildLeader; }
    public int getPower() { return power; }
    public void setPower(int power) { this.power = power; }
    public int getProfessionid() { return professionid; }
    public void setProfessionid(int professionid) { this.professionid = professionid; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public int getProfessionroleid() { return professionroleid; }
    public void setProfessionroleid(int professionroleid) { this.professionroleid = professionroleid; }
    public String getProfessionrolename() { return professionrolename; }
    public void setProfessionrolename(String professionrolename) { this.professionrolename = professionrolename; }
    public int getVip() { return vip; }
    public void setVip(int vip) { this.vip = vip; }
    public int getGuildroleid() { return guildroleid; }
    public void setGuildroleid(int guildroleid) { this.guildroleid = guildroleid; }
    public String getGuildrolename() { return guildrolename; }
    public void setGuildrolename(String guildrolename) { this.guildrolename = guildrolename; }
}
