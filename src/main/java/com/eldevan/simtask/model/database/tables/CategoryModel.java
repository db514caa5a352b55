/*
 * Holds one dated entry tied to a task by idTask and carries it as a Parcelable. The entry has a
 * date string, start and final timestamps, a checked flag and an optional description.
 * writeToParcel and the Parcel constructor move the seven fields in one shared order, and CREATOR
 * rebuilds instances for the platform. equals and hashCode cover all seven fields. finaltimestamp
 * is the only field with a setter, so it is the only one that can change after construction, and
 * changing it changes the hash.
 */
package com.eldevan.simtask.model.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryModel implements Parcelable {

    private int idDate;

    private String date;

    private long timestamp;

    private long finaltimestamp;

    private int idTask;

    private boolean checked;

    private String description;

    public CategoryModel(int idDate, String date, long timestamp, long finaltimestamp, int idTask, boolean checked, String description) {
        this.idDate = idDate;
        this.date = date;
        this.timestamp = timestamp;
        this.finaltimestamp = finaltimestamp;
        this.idTask = idTask;
        this.checked = checked;
        this.description = description;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final String getDate() {
        return date;
    }

    public final void setFinaltimestamp(long finaltimestamp) {
        this.finaltimestamp = finaltimestamp;
    }

    public final String getDescription() {
        return description;
    }


    public final long getFinaltimestamp() {
        return finaltimestamp;
    }


    public final int getIdDate() {
        return idDate;
    }


    public final int getIdTask() {
        return idTask;
    }


    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Field order must mirror writeToParcel: int, string, long, long, int, byte, string. Only date
     * is required to be present; description is read as it is and may come back null.
     */
    public CategoryModel(Parcel in) {
        this(in.readInt(), requireString(in.readString()), in.readLong(), in.readLong(), in.readInt(), in.readByte() != 0, in.readString());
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
     * Each long is folded to an int by XORing its high and low 32 bits, as Long.hashCode does. For
     * a timestamp of 4294967301 (high word 1, low word 5) the term is 5 ^ 1 = 4. Null strings
     * count as 0.
     */
    public int hashCode() {
        int result = idDate * 31;
        String str = this.date;
        result = (((((((result + (str != null ? str.hashCode() : 0)) * 31) + ((int) (this.timestamp ^ (this.timestamp >>> 32)))) * 31) + ((int) (this.finaltimestamp ^ (this.finaltimestamp >>> 32)))) * 31) + this.idTask) * 31;
        result = (result + (this.checked ? 1 : 0)) * 31;
        String str2 = this.description;
        return result + (str2 != null ? str2.hashCode() : 0);
    }

    /**
     * The text is labelled DateTaskModel rather than with this class's name, so searches in logs
     * should use that label.
     */
    public String toString() {
        return "DateTaskModel(id_date=" + this.idDate + ", date=" + this.date + ", timestamp=" + this.timestamp + ", finaltimestamp=" + this.finaltimestamp + ", idTask=" + this.idTask + ", checked=" + this.checked + ", description=" + this.description + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.idDate);
        parcel.writeString(this.date);
        parcel.writeLong(this.timestamp);
        parcel.writeLong(this.finaltimestamp);
        parcel.writeInt(this.idTask);
        parcel.writeByte(this.checked ? (byte) 1 : (byte) 0);
        parcel.writeString(this.description);
    }

    /**
     * Android looks up the static field named CREATOR to unparcel this class, so renaming or
     * removing it stops instances from being read from a Parcel.
     */
    public static final DateTaskModelCreator CREATOR = new DateTaskModelCreator();

    /**
     * Both strings are compared through the null-aware Intrinsics.areEqual, so two instances with
     * null descriptions are equal when all other fields match.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CategoryModel) {
                CategoryModel dateTaskModel = (CategoryModel) other;
                if (this.idDate == dateTaskModel.idDate && Intrinsics.areEqual(this.date, dateTaskModel.date)) {
                    if (this.timestamp == dateTaskModel.timestamp) {
                        if (this.finaltimestamp == dateTaskModel.finaltimestamp) {
                            if (this.idTask == dateTaskModel.idTask) {
                                if (this.checked == dateTaskModel.checked && Intrinsics.areEqual(this.description, dateTaskModel.description)) {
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
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class DateTaskModelCreator implements Parcelable.Creator<CategoryModel> {
        private DateTaskModelCreator() {
        }

        public CategoryModel createFromParcel(Parcel parcel) {
            return new CategoryModel(parcel);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    }
}
