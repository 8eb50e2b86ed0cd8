/*
 * Model of the activity list answer. Each DataBean carries a list of play rules (ExtraBean) and
 * one carousel (Extra2Bean), and all three are Parcelable so an entry can be put into a Parcel.
 * Every Parcelable class here reads its fields in its private Parcel constructor in exactly the
 * order that writeToParcel writes them, and nested beans and Attach go through their own CREATORs.
 * The outer ActiveBean is not Parcelable and only wraps the list.
 */
package com.raltelix.advert.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 活动列表
 */
public class ActiveBean {
    /**
     * Null when the answer has no data; DemoViewPagerActivity passes it unchanged to the home and
     * activity pages.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One activity. The public no-arg constructor builds an empty instance; the private Parcel
     * constructor is reached only through CREATOR.
     */
    public static class DataBean implements Parcelable {
        private String type;
        private String name;
        private String summary;
        private long create_at;
        private List<ExtraBean> extra;
        private Extra2Bean extra2;

        public DataBean() {
        }

        /**
         * Reads type, name, summary, create_at, extra, extra2 in the same order writeToParcel
         * writes them; adding or moving a field in one method but not the other corrupts every
         * field read after it.
         */
        private DataBean(Parcel in) {
            type = in.readString();
            name = in.readString();
            summary = in.readString();
            create_at = in.readLong();
            // A null list written by writeTypedList comes back as null, not as an empty list.
            extra = in.createTypedArrayList(ExtraBean.CREATOR);
            // The class loader of Extra2Bean lets the nested class be found while unparcelling; a
            // null extra2 round-trips as null.
            extra2 = in.readParcelable(Extra2Bean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(name);
            dest.writeString(summary);
            dest.writeLong(create_at);
            dest.writeTypedList(extra);
            // flags are passed on to the nested parcelable unchanged.
            dest.writeParcelable(extra2, flags);
        }

        @Override
        public int describeContents() {
            // No field holds a file descriptor, so this is 0.
            return 0;
        }

        /**
         * Used by Parcel, and by createTypedArrayList in other beans, to rebuild instances.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // An array of nulls of the given size, as Parcelable.Creator requires.
                return new DataBean[size];
            }
        };

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public long getCreate_at() {
            return create_at;
        }

        public void setCreate_at(long create_at) {
            this.create_at = create_at;
        }

        public List<ExtraBean> getExtra() {
            return extra;
        }

        public void setExtra(List<ExtraBean> extra) {
            this.extra = extra;
        }

        public Extra2Bean getExtra2() {
            return extra2;
        }

        public void setExtra2(Extra2Bean extra2) {
            this.extra2 = extra2;
        }

        /**
         * 播放规则：play_type 1 为时间段，2 为时长（分钟）
         */
        public static class ExtraBean implements Parcelable {
            /**
             * Both values stay strings; neither is parsed or checked here, so a value outside the
             * documented ones passes through unchanged.
             */
            private String play_type;
            private String play_time;
            /**
             * The media item attached to this rule, parcelled through Attach's CREATOR; may be
             * null.
             */
            private Attach attach;

            public ExtraBean() {
            }

            /**
             * Reads play_type, play_time, attach, matching writeToParcel.
             */
            private ExtraBean(Parcel in) {
                play_type = in.readString();
                play_time = in.readString();
                attach = in.readParcelable(Attach.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(play_type);
                dest.writeString(play_time);
                dest.writeParcelable(attach, flags);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ExtraBean> CREATOR = new Creator<ExtraBean>() {
                @Override
                public ExtraBean createFromParcel(Parcel in) {
                    return new ExtraBean(in);
                }

                @Override
                public ExtraBean[] newArray(int size) {
                    return new ExtraBean[size];
                }
            };

            public String getPlay_type() {
                return play_type;
            }

            public void setPlay_type(String play_type) {
                this.play_type = play_type;
            }

            public String getPlay_time() {
                return play_time;
            }

            public void setPlay_time(String play_time) {
                this.play_time = play_time;
            }

            public Attach getAttach() {
                return attach;
            }

            public void setAttach(Attach attach) {
                this.attach = attach;
            }
        }

        /**
         * 轮播图：druation 为间隔秒数
         */
        public static class Extra2Bean implements Parcelable {
            /**
             * druation stays a string; converting it to a number and handling non-numeric text is
             * left to the caller.
             */
            private String druation;
            /**
             * Images of the carousel, kept in the order received.
             */
            private List<Attach> attach_list;

            public Extra2Bean() {
            }

            /**
             * Reads druation then attach_list, matching writeToParcel.
             */
            private Extra2Bean(Parcel in) {
                druation = in.readString();
                attach_list = in.createTypedArrayList(Attach.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(druation);
                // writeTypedList writes each Attach through its own writeToParcel without a class
                // name, so the reader must supply Attach.CREATOR.
                dest.writeTypedList(attach_list);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Extra2Bean> CREATOR = new Creator<Extra2Bean>() {
                @Override
                public Extra2Bean createFromParcel(Parcel in) {
                    return new Extra2Bean(in);
                }

                @Override
                public Extra2Bean[] newArray(int size) {
                    return new Extra2Bean[size];
                }
            };

            public String getDruation() {
                return druation;
            }

            public void setDruation(String druation) {
                this.druation = druation;
            }

            public List<Attach> getAttach_list() {
                return attach_list;
            }

            public void setAttach_list(List<Attach> attach_list) {
                this.attach_list = attach_list;
            }
        }
    }
}
