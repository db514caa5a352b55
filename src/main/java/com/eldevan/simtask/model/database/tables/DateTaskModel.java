/*
 * Holds one image record and carries it as a Parcelable. The record has an image id, a timestamp,
 * a description, the id of the dated entry it belongs to and a URL. Instances come from the full
 * constructor, from a URL alone, or from a Parcel; writeToParcel and the Parcel constructor share
 * one field order. idDateOfTask is the only field with a setter, which lets the link to a dated
 * entry be set after creation, for example on a URL-only instance that starts at 0. equals and
 * hashCode cover all five fields, so setting that link changes the hash.
 */
package com.eldevan.simtask.model.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class DateTaskModel implements Parcelable {

    private int idImage;

    private long timestamp;

    private String description;

    private int idDateOfTask;

    private String url;

    /**
     * Takes idDateOfTask before description and forwards to the main constructor with the two
     * swapped. The two overloads differ only in that order, so Java picks between them by the
     * types of the third and fourth arguments.
     */
    public DateTaskModel(int idImage, long timestamp, int idDateOfTask, String description, String url) {
        this(idImage, timestamp, description, idDateOfTask, url);
    }

    public DateTaskModel(int idImage, long timestamp, String description, int idDateOfTask, String url) {
        this.idImage = idImage;
        this.timestamp = timestamp;
        this.description = description;
        this.idDateOfTask = idDateOfTask;
        this.url = url;
    }

    /**
     * Starts with image id 0, idDateOfTask 0, an empty description and the current wall-clock time
     * in milliseconds from Calendar.
     */
    public DateTaskModel(String url) {
        this(0, Calendar.getInstance().getTimeInMillis(), "", 0, url);
    }


    public final String getDescription() {
        return description;
    }


    public final void setIdDateOfTask(int idDateOfTask) {
        this.idDateOfTask = idDateOfTask;
    }


    public final int getIdDateOfTask() {
        return idDateOfTask;
    }


    public final int getIdImage() {
        return idImage;
    }


    public final long getTimestamp() {
        return timestamp;
    }


    public final String getUrl() {
        return url;
    }

    /**
     * The order must match writeToParcel: int, long, string, int, string. Both description and url
     * must be present in the parcel; a null in either one throws here.
     */
    public DateTaskModel(Parcel in) {
        this(in.readInt(), in.readLong(), requireString(in.readString()), in.readInt(), requireString(in.readString()));
    }

    // Fails with a null pointer error when the parcel holds no string.
    private static String requireString(String value) {
        if (value == null) {
            Intrinsics.throwNpe();
        }
        return value;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Applies the same 31-multiplier scheme over all five fields. The long timestamp is folded by
     * XORing its two 32-bit halves, and null strings count as 0.
     */
    public int hashCode() {
        int result = idImage * 31;
        result = ((((result + ((int) (this.timestamp ^ (this.timestamp >>> 32)))) * 31) + (this.description != null ? this.description.hashCode() : 0)) * 31) + this.idDateOfTask;
        return (result * 31) + (this.url != null ? this.url.hashCode() : 0);
    }

    public String toString() {
        return "ImageOfTaskModel(id_image=" + this.idImage + ", timestamp=" + this.timestamp + ", description=" + this.description + ", idDateOfTask=" + this.idDateOfTask + ", url=" + this.url + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.idImage);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.description);
        parcel.writeInt(this.idDateOfTask);
        parcel.writeString(this.url);
    }

    public static final ImageOfTaskModelCreator CREATOR = new ImageOfTaskModelCreator();

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DateTaskModel) {
                DateTaskModel imageOfTaskModel = (DateTaskModel) other;
                if (this.idImage == imageOfTaskModel.idImage) {
                    if (this.timestamp == imageOfTaskModel.timestamp && Intrinsics.areEqual(this.description, imageOfTaskModel.description)) {
                        if (this.idDateOfTask == imageOfTaskModel.idDateOfTask && Intrinsics.areEqual(this.url, imageOfTaskModel.url)) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class ImageOfTaskModelCreator implements Parcelable.Creator<DateTaskModel> {
        private ImageOfTaskModelCreator() {
        }

        public DateTaskModel createFromParcel(Parcel parcel) {
            return new DateTaskModel(parcel);
        }

        @Override
        public DateTaskModel[] newArray(int size) {
            return new DateTaskModel[size];
        }
    }

}
