/*
 * Holds one template category (id, name, image and an is_sys flag) and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the four
 * fields in one shared order, and CREATOR rebuilds instances through that constructor.
 */
package com.sms.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TempleteEntity implements Parcelable {
    public long id;
    public String cate_name;
    public String cate_image;
    public int is_sys;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.cate_name);
        dest.writeString(this.cate_image);
        dest.writeInt(this.is_sys);
    }

    public TempleteEntity() {
    }

    protected TempleteEntity(Parcel in) {
        this.id = in.readLong();
        this.cate_name = in.readString();
        this.cate_image = in.readString();
        this.is_sys = in.readInt();
    }

    /**
     * Android finds this by name when unparcelling, so its name and modifiers must stay as they
     * are.
     */
    public static final Parcelable.Creator<TempleteEntity> CREATOR = new Parcelable.Creator<TempleteEntity>() {
        @Override
        public TempleteEntity createFromParcel(Parcel source) {
            return new TempleteEntity(source);
        }

        @Override
        public TempleteEntity[] newArray(int size) {
            return new TempleteEntity[size];
        }
    };
}
