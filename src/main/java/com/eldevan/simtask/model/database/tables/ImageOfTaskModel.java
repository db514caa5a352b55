/*
 * Holds one task definition and carries it as a Parcelable. The fields are an id, a name, a type
 * code, whether the task has an hour, a repeat type code, and two long time values, dateRoot and
 * fromCalendar. The class has no setters, so an instance keeps its values for its whole life, and
 * equals and hashCode use all seven fields. writeToParcel and the Parcel constructor share a
 * single field order, and CREATOR is what the platform calls to rebuild instances.
 */
package com.eldevan.simtask.model.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ImageOfTaskModel implements Parcelable {

    private int idTask;

    private String name;

    private int type;

    private boolean hasHour;

    private int repeatType;

    private long dateRoot;

    private long fromCalendar;

    public ImageOfTaskModel(int idTask, String name, int type, boolean hasHour, int repeatType, long dateRoot, long fromCalendar) {
        this.idTask = idTask;
        this.name = name;
        this.type = type;
        this.hasHour = hasHour;
        this.repeatType = repeatType;
        this.dateRoot = dateRoot;
        this.fromCalendar = fromCalendar;
    }

    public final long getDateRoot() {
        return dateRoot;
    }

    public final long getFromCalendar() {
        return fromCalendar;
    }

    public final boolean isHasHour() {
        return hasHour;
    }

    public final int getIdTask() {
        return idTask;
    }

    /**
     * Reads int, string, int, byte, int, long, long, matching writeToParcel. The name must be
     * present, and hasHour is true for any nonzero byte.
     */
    public ImageOfTaskModel(Parcel in) {
        this(in.readInt(), requireString(in.readString()), in.readInt(), in.readByte() != 0, in.readInt(), in.readLong(), in.readLong());
    }

    // Fails with a null pointer error when the parcel holds no string.
    private static String requireString(String value) {
        if (value == null) {
            Intrinsics.throwNpe();
        }
        return value;
    }

    public final String getName() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    public final int getRepeatType() {
        return repeatType;
    }

    /**
     * Long.valueOf(x).hashCode() is the same high-XOR-low fold of a long that the sibling classes
     * write out by hand. So dateRoot 0 contributes 0, and dateRoot 4294967296 contributes 1. A
     * null name counts as 0.
     */
    public int hashCode() {
        int result = idTask * 31;
        String str = this.name;
        result = (((((result + (str != null ? str.hashCode() : 0)) * 31) + this.type) * 31) + (this.hasHour ? 1 : 0)) * 31;
        result = ((result + this.repeatType) * 31) + Long.valueOf(this.dateRoot).hashCode();
        return (result * 31) + Long.valueOf(this.fromCalendar).hashCode();
    }

    public final int getType() {
        return type;
    }

    /**
     * The text is labelled TaskModel and prints the id under the key id_task.
     */
    public String toString() {
        return "TaskModel(id_task=" + this.idTask + ", name=" + this.name + ", type=" + this.type + ", hasHour=" + this.hasHour + ", repeatType=" + this.repeatType + ", dateRoot=" + this.dateRoot + ", fromCalendar=" + this.fromCalendar + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.idTask);
        parcel.writeString(this.name);
        parcel.writeInt(this.type);
        parcel.writeByte(this.hasHour ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.repeatType);
        parcel.writeLong(this.dateRoot);
        parcel.writeLong(this.fromCalendar);
    }

    public static final TaskModelCreator CREATOR = new TaskModelCreator();

    /**
     * Checks the id and name first, then each remaining field in declaration order, and returns
     * false at the first mismatch. A null argument, or one of another type, fails the instanceof
     * test.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ImageOfTaskModel) {
                ImageOfTaskModel taskModel = (ImageOfTaskModel) other;
                if (this.idTask == taskModel.idTask && Intrinsics.areEqual(this.name, taskModel.name)) {
                    if (this.type == taskModel.type) {
                        if (this.hasHour == taskModel.hasHour) {
                            if (this.repeatType == taskModel.repeatType) {
                                if (this.dateRoot == taskModel.dateRoot) {
                                    if (this.fromCalendar == taskModel.fromCalendar) {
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
     * The private constructor leaves CREATOR as the only instance of this creator.
     */
    public static final class TaskModelCreator implements Parcelable.Creator<ImageOfTaskModel> {
        private TaskModelCreator() {
        }

        public ImageOfTaskModel createFromParcel(Parcel parcel) {
            return new ImageOfTaskModel(parcel);
        }

        @Override
        public ImageOfTaskModel[] newArray(int size) {
            return new ImageOfTaskModel[size];
        }
    }

}
