/*
 * Model of the weather answer: a list of days, each holding text fields only.
 */
package com.raltelix.advert.mode;

import java.util.List;

/**
 * 天气预报，每天一条
 */
public class Weather {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All four fields are strings as received; tem1 and tem2 are never parsed into numbers
         * here, and which one is higher is not fixed by this class.
         */
        private String week;
        private String wea;
        private String tem1;
        private String tem2;

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getWea() {
            return wea;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public String getTem1() {
            return tem1;
        }

        public void setTem1(String tem1) {
            this.tem1 = tem1;
        }

        public String getTem2() {
            return tem2;
        }

        public void setTem2(String tem2) {
            this.tem2 = tem2;
        }
    }
}
