/*
 * Model of the hosted list answer; each DataBean names one entry by id and records its screen
 * direction and creation time.
 */
package com.raltelix.advert.mode;

import java.util.List;

/**
 * 托管列表：direction 为 2 时竖屏
 */
public class Trusteeship {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * Only 2 has a documented meaning here; an absent field leaves the int default of 0.
         */
        private int direction;
        private long create_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public long getCreate_at() {
            return create_at;
        }

        public void setCreate_at(long create_at) {
            this.create_at = create_at;
        }
    }
}
