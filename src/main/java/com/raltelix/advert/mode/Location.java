/*
 * Nested model of the reverse geocoding answer, mapping only the path from result down to the
 * city.
 */
package com.raltelix.advert.mode;

/**
 * 百度逆地理编码结果：result.addressComponent.city
 */
public class Location {
    /**
     * Any level may be null when the answer lacks it, so a reader must check result and
     * addressComponent before asking for the city.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponentBean addressComponent) {
            this.addressComponent = addressComponent;
        }
    }

    public static class AddressComponentBean {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
