package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of the province and city list in res/raw/province.json
 * ([{"name": province, "city": [{"name": city}, ...]}, ...]). The withdrawal screen's city picker
 * shows the provinces on its first wheel and their cities on the second.
 */
public class ChinaAreaBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
