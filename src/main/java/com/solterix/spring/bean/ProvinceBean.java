/*
 * Holds a province name with its CityBean list, each city holding its own name and a list of area
 * names as plain strings; the lists are stored and returned as given, with no copies.
 */
package com.solterix.spring.bean;

import java.util.List;

public class ProvinceBean {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public List<String> getArea() {
            return area;
        }

        public String getName() {
            return name;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
