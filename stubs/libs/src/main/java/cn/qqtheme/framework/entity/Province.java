/*
 * Replacement for AndroidPicker's Province (cn.qqtheme.framework), which no registry serves.
 * Written from the app's callers: a province of assets/city.json (areaId, areaName, cities),
 * parsed by the app with fastjson's JSON.parseArray(json, Province.class) and handed to
 * AddressPicker.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<>();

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

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
