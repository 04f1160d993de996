/*
 * Describes one contact group as its name, member count and id, and can be passed between Android
 * components as a Parcelable or copied with clone. writeToParcel and the Parcel constructor handle
 * the same three fields in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.sms.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudGroupEntity implements Parcelable,Cloneable {
    public String group_name;
    public int count;
    public String group_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_name);
        dest.writeInt(this.count);
        dest.writeString(this.group_id);
    }

    public CloudGroupEntity() {
    }

    protected CloudGroupEntity(Parcel in) {
        this.group_name = in.readString();
        this.count = in.readInt();
        this.group_id = in.readString();
    }

    /**
     * Android looks this field up by name to unparcel the class, so it must stay public, static
     * and called CREATOR.
     */
    public static final Parcelable.Creator<CloudGroupEntity> CREATOR = new Parcelable.Creator<CloudGroupEntity>() {
        @Override
        public CloudGroupEntity createFromParcel(Parcel source) {
            return new CloudGroupEntity(source);
        }

        @Override
        public CloudGroupEntity[] newArray(int size) {
            return new CloudGroupEntity[size];
        }
    };

    @Override
    public CloudGroupEntity clone() {
        // The class implements Cloneable, so the catch is not reached in practice; if it were, the
        // method would return null.
        CloudGroupEntity o = null;
        try {
            // This is a field-by-field shallow copy. The two String fields are immutable and the
            // int is copied, so the copy can be edited without touching the original.
            o = (CloudGroupEntity)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
