/*
 * Holds a flat thirteen-field record: a name, a type code, start and final timestamps, hour and
 * repeat settings, a date string, the ids idTask and idDate, a checked flag, a root timestamp, a
 * description and fromCalendar. It is carried as a Parcelable, and writeToParcel and the Parcel
 * constructor move all thirteen fields in one shared order. equals and hashCode use every field.
 * checked is the only field with a setter, so toggling it changes both results.
 */
package com.eldevan.simtask.model.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class TaskModel implements Parcelable {

    private String name;

    private int type;

    private long timestamp;

    private long finaltimestamp;

    private boolean hasHour;

    private int repeatType;

    private String date;

    private int idTask;

    private int idDate;

    private boolean checked;

    private long timestampRoot;

    private String description;

    private long fromCalendar;

    /**
     * checked feeds equals and hashCode, so only flip it on instances that are not currently
     * stored as keys in a hashed collection.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }


    public final boolean isChecked() {
        return checked;
    }


    public final String getDate() {
        return date;
    }


    public final String getDescription() {
        return description;
    }


    public final long getFinaltimestamp() {
        return finaltimestamp;
    }


    public final long getFromCalendar() {
        return fromCalendar;
    }


    public final boolean isHasHour() {
        return hasHour;
    }


    public final int getIdDate() {
        return idDate;
    }

    /**
     * Reads string, int, long, long, byte, int, string, int, int, byte, long, string, long,
     * matching writeToParcel field for field. Name and date must be present, while description may
     * be null. Adding a field means changing both methods at the same position.
     */
    public TaskModel(Parcel in) {
        this(requireString(in.readString()), in.readInt(), in.readLong(), in.readLong(), in.readByte() != 0, in.readInt(), requireString(in.readString()), in.readInt(), in.readInt(), in.readByte() != 0, in.readLong(), in.readString(), in.readLong());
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

    public final int getIdTask() {
        return idTask;
    }


    public final String getName() {
        return name;
    }


    public final int getRepeatType() {
        return repeatType;
    }


    public final long getTimestamp() {
        return timestamp;
    }


    public final long getTimestampRoot() {
        return timestampRoot;
    }


    public final int getType() {
        return type;
    }

    public TaskModel(String name, int type, long timestamp, long finaltimestamp, boolean hasHour, int repeatType, String date, int idTask, int idDate, boolean checked, long timestampRoot, String description, long fromCalendar) {
        this.name = name;
        this.type = type;
        this.timestamp = timestamp;
        this.finaltimestamp = finaltimestamp;
        this.hasHour = hasHour;
        this.repeatType = repeatType;
        this.date = date;
        this.idTask = idTask;
        this.idDate = idDate;
        this.checked = checked;
        this.timestampRoot = timestampRoot;
        this.description = description;
        this.fromCalendar = fromCalendar;
    }

    /**
     * Starts from the all-defaults instance and then overrides only fromCalendar.
     */
    public TaskModel(long fromCalendar) {
        this();
        this.fromCalendar = fromCalendar;
    }

    /**
     * The defaults are zero, false and empty strings. Because name and date are empty rather than
     * null, a default instance passes the non-null checks when it is read back from a Parcel.
     */
    public TaskModel() {
        this("", 0, 0, 0L, false, 0, "", 0, 0, false, 0L, "", 0L);
    }

    /**
     * Unlike the sibling classes, the fold starts from name rather than an id, then adds each
     * field in declaration order. Each long term is the XOR of its high and low 32 bits, and null
     * strings count as 0. For the default instance the result is 0: every term is 0, including the
     * empty strings, and 31 times 0 stays 0.
     */
    public int hashCode() {
        String str = this.name;
        int result = ((str != null ? str.hashCode() : 0) * 31) + this.type;
        long j = this.timestamp;
        int result2 = ((result * 31) + ((int) (j ^ (j >>> 32)))) * 31;
        long j2 = this.finaltimestamp;
        result = ((((result2 + ((int) (j2 ^ (j2 >>> 32)))) * 31) + (this.hasHour ? 1 : 0)) * 31) + this.repeatType;
        String str2 = this.date;
        result = (((((((result * 31) + (str2 != null ? str2.hashCode() : 0)) * 31) + this.idTask) * 31) + this.idDate) * 31) + (this.checked ? 1 : 0);
        long j3 = this.timestampRoot;
        result = (result * 31) + ((int) (j3 ^ (j3 >>> 32)));
        String str3 = this.description;
        result = ((result * 31) + (str3 != null ? str3.hashCode() : 0)) * 31;
        long j4 = this.fromCalendar;
        return result + ((int) (j4 ^ (j4 >>> 32)));
    }

    /**
     * The text is labelled TaskModelBeta and prints the ids under the keys id_task and id_date.
     */
    public String toString() {
        return "TaskModelBeta(name=" + this.name + ", type=" + this.type + ", timestamp=" + this.timestamp + ", finaltimestamp=" + this.finaltimestamp + ", hasHour=" + this.hasHour + ", repeatType=" + this.repeatType + ", date=" + this.date + ", id_task=" + this.idTask + ", id_date=" + this.idDate + ", checked=" + this.checked + ", timestampRoot=" + this.timestampRoot + ", description=" + this.description + ", fromCalendar=" + this.fromCalendar + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeInt(this.type);
        parcel.writeLong(this.timestamp);
        parcel.writeLong(this.finaltimestamp);
        parcel.writeByte(this.hasHour ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.repeatType);
        parcel.writeString(this.date);
        parcel.writeInt(this.idTask);
        parcel.writeInt(this.idDate);
        parcel.writeByte(this.checked ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.timestampRoot);
        parcel.writeString(this.description);
        parcel.writeLong(this.fromCalendar);
    }

    public static final TaskModelBetaCreator CREATOR = new TaskModelBetaCreator();

    /**
     * Compares fields in declaration order, with strings going through the null-aware
     * Intrinsics.areEqual, and returns false at the first difference.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TaskModel) {
                TaskModel taskModelBeta = (TaskModel) other;
                if (Intrinsics.areEqual(this.name, taskModelBeta.name)) {
                    if (this.type == taskModelBeta.type) {
                        if (this.timestamp == taskModelBeta.timestamp) {
                            if (this.finaltimestamp == taskModelBeta.finaltimestamp) {
                                if (this.hasHour == taskModelBeta.hasHour) {
                                    if (this.repeatType != taskModelBeta.repeatType || !Intrinsics.areEqual(this.date, taskModelBeta.date)) {
                                        return false;
                                    }
                                    if (this.idTask != taskModelBeta.idTask) {
                                        return false;
                                    }
                                    if (this.idDate != taskModelBeta.idDate) {
                                        return false;
                                    }
                                    if (this.checked != taskModelBeta.checked) {
                                        return false;
                                    }
                                    if (this.timestampRoot != taskModelBeta.timestampRoot || !Intrinsics.areEqual(this.description, taskModelBeta.description)) {
                                        return false;
                                    }
                                    if (this.fromCalendar == taskModelBeta.fromCalendar) {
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
            return false;
        }
        return true;
    }

    /**
     * The private constructor leaves CREATOR as the only instance, and Android finds it by the
     * field name CREATOR when unparceling.
     */
    public static final class TaskModelBetaCreator implements Parcelable.Creator<TaskModel> {
        private TaskModelBetaCreator() {
        }

        public TaskModel createFromParcel(Parcel parcel) {
            return new TaskModel(parcel);
        }

        @Override
        public TaskModel[] newArray(int size) {
            return new TaskModel[size];
        }
    }

}
