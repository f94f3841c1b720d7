/*
 * Replacement for AndroidPicker's AddressPicker (cn.qqtheme.framework), which no registry serves.
 * Written from the app's callers: three columns, province / city / county, over the province list
 * the app parsed from assets/city.json. Picking a province refills the cities, picking a city
 * refills the counties; 确定 hands the three picked items to the OnAddressPickListener. With an
 * empty list (the data still loading) the columns are empty and 确定 only closes the dialog.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends ColumnPicker {
    private final List<Province> provinces;
    private float provinceWeight, cityWeight, countyWeight;
    private int provinceIndex, cityIndex, countyIndex;
    private Column provinceColumn, cityColumn, countyColumn;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /**
     * 省、市、县三列的宽度比例
     */
    public void setColumnWeight(float provinceWeight, float cityWeight, float countyWeight) {
        this.provinceWeight = provinceWeight;
        this.cityWeight = cityWeight;
        this.countyWeight = countyWeight;
    }

    /**
     * 按名称预选省、市、县，找不到的取第一项
     */
    public void setSelectedItem(String provinceName, String cityName, String countyName) {
        provinceIndex = 0;
        cityIndex = 0;
        countyIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getAreaName().equals(provinceName)) {
                provinceIndex = i;
                List<City> cities = provinces.get(i).getCities();
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getAreaName().equals(cityName)) {
                        cityIndex = j;
                        List<County> counties = cities.get(j).getCounties();
                        for (int k = 0; k < counties.size(); k++) {
                            if (counties.get(k).getAreaName().equals(countyName)) {
                                countyIndex = k;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    @Override
    protected void initColumns() {
        provinceColumn = addColumn(provinceWeight, new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                provinceIndex = index;
                cityIndex = 0;
                countyIndex = 0;
                fillCities();
            }
        });
        cityColumn = addColumn(cityWeight, new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                cityIndex = index;
                countyIndex = 0;
                fillCounties();
            }
        });
        countyColumn = addColumn(countyWeight, new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                countyIndex = index;
            }
        });
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.getAreaName());
        }
        provinceColumn.setItems(names, provinceIndex);
        fillCities();
    }

    private List<City> currentCities() {
        if (provinces.isEmpty()) {
            return new ArrayList<>();
        }
        return provinces.get(provinceIndex).getCities();
    }

    private List<County> currentCounties() {
        List<City> cities = currentCities();
        if (cities.isEmpty()) {
            return new ArrayList<>();
        }
        return cities.get(cityIndex).getCounties();
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        for (City city : currentCities()) {
            names.add(city.getAreaName());
        }
        cityColumn.setItems(names, cityIndex);
        fillCounties();
    }

    private void fillCounties() {
        List<String> names = new ArrayList<>();
        for (County county : currentCounties()) {
            names.add(county.getAreaName());
        }
        countyColumn.setItems(names, countyIndex);
    }

    @Override
    protected void onSubmit() {
        List<County> counties = currentCounties();
        if (onAddressPickListener == null || counties.isEmpty()) {
            return;
        }
        onAddressPickListener.onAddressPicked(provinces.get(provinceIndex),
                currentCities().get(cityIndex), counties.get(countyIndex));
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
