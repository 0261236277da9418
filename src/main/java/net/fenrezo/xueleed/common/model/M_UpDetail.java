/*
 * Plain holder of six String fields with a getter and setter each. Nothing is converted or
 * checked, so a field stays null until its setter runs and callers get back exactly the text
 * stored. Unlike M_Grade it does not implement Serializable.
 */
package net.fenrezo.xueleed.common.model;

public class M_UpDetail {
    private String force;
    private String guideurl;
    private String upexplain;
    private String upgrade;
    private String upgradeurl;
    private String ver;

    public String getForce() {
        return this.force;
    }

    public String getGuideurl() {
        return this.guideurl;
    }

    public String getUpexplain() {
        return this.upexplain;
    }

    public String getUpgrade() {
        return this.upgrade;
    }

    public String getUpgradeurl() {
        return this.upgradeurl;
    }

    public String getVer() {
        return this.ver;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setGuideurl(String guideurl) {
        this.guideurl = guideurl;
    }

    public void setUpexplain(String upexplain) {
        this.upexplain = upexplain;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public void setUpgradeurl(String upgradeurl) {
        this.upgradeurl = upgradeurl;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
