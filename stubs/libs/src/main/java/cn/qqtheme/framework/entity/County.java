/*
 * Replacement for AndroidPicker's County (cn.qqtheme.framework), which no registry serves.
 * Written from the app's callers: a county of assets/city.json (areaId, areaName), filled by
 * fastjson and shown in the third column of AddressPicker.
 */
package cn.qqtheme.framework.entity;

public class County {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
