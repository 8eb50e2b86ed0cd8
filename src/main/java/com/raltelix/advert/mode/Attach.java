/*
 * Model of one media item that can be parcelled and compared by value. Reading and writing a
 * Parcel follow one fixed field order, and equals and hashCode are both built from the single
 * values() array, so they always agree.
 */
package com.raltelix.advert.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 素材（图片/视频）
 */
public class Attach implements Parcelable {
    private String type;
    private String path;
    private String thumb;
    private String cdn_url;
    private String file_name;
    /**
     * Plain longs; no unit and no order between start_at and end_at is enforced here.
     */
    private long start_at;
    private long end_at;
    private int is_default;

    public Attach() {
    }

    /**
     * Field order must match writeToParcel exactly: five strings, two longs, then an int.
     */
    private Attach(Parcel in) {
        type = in.readString();
        path = in.readString();
        thumb = in.readString();
        cdn_url = in.readString();
        file_name = in.readString();
        start_at = in.readLong();
        end_at = in.readLong();
        is_default = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(thumb);
        dest.writeString(cdn_url);
        dest.writeString(file_name);
        dest.writeLong(start_at);
        dest.writeLong(end_at);
        dest.writeInt(is_default);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attach> CREATOR = new Creator<Attach>() {
        @Override
        public Attach createFromParcel(Parcel in) {
            return new Attach(in);
        }

        @Override
        public Attach[] newArray(int size) {
            return new Attach[size];
        }
    };

    // 按值比较，排期列表的 hashCode 据此判断是否变化
    private Object[] values() {
        // The longs and the int are boxed, so Arrays.equals compares them with equals, and two
        // null strings count as equal. Example: two items that differ only in thumb are unequal.
        return new Object[]{type, path, thumb, cdn_url, file_name, start_at, end_at, is_default};
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        return o instanceof Attach && Arrays.equals(values(), ((Attach) o).values());
    }

    @Override
    public int hashCode() {
        // Every setter changes this hash, so an item must not be changed while it is a key in a
        // hash-based collection.
        return Arrays.hashCode(values());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCdn_url() {
        return cdn_url;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getStart_at() {
        return start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
