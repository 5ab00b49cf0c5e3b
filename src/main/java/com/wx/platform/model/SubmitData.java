/*
 * A mutable holder for a role's id, name, level, zone, VIP, creation time and type. The game fills
 * it, and WXControlCenter passes the same object to Platform.submitRoleData.
 */
package com.wx.platform.model;

/** A role's data as the game reports it. */
public class SubmitData {
    private String roleId;
    private String roleName;
    /**
     * The level is kept as text, with no numeric check.
     */
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    /**
     * vip and typeId have setters only, so nothing in this class reads them back.
     */
    private String vip;
    /**
     * No format is checked for the creation time.
     */
    private String createRoleTime;
    /**
     * typeId is 0 until setTypeId is called, and the string fields are null until set.
     */
    private int typeId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
