/*
 * Holds one category row (an id, a name, a checked flag and a fixed value) and carries it between
 * Android components as a Parcelable. writeToParcel writes the four fields in a fixed order, and
 * the Parcel constructor reads them back in that same order; CREATOR is the entry point the
 * platform calls to rebuild an instance. equals and hashCode both use all four fields, so two
 * instances with the same values act as the same key in sets and maps.
 */
package com.eldevan.simtask.model.database.tables;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Category implements Parcelable {

    private int idCategory;

    private String name;

    private boolean checked;

    private int fixed;

    public Category(int idCategory, String name, boolean checked, int fixed) {
        this.idCategory = idCategory;
        this.name = name;
        this.checked = checked;
        this.fixed = fixed;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final int getFixed() {
        return fixed;
    }

    public final int getIdCategory() {
        return idCategory;
    }

    public final String getName() {
        return name;
    }

    /**
     * Reads in the exact order writeToParcel writes: int, string, byte, int. The byte is decoded
     * as true for any nonzero value, and a missing name string fails here rather than leaving name
     * null.
     */
    public Category(Parcel in) {
        this(in.readInt(), requireString(in.readString()), in.readByte() != 0, in.readInt());
    }

    // Fails with a null pointer error when the parcel holds no string.
    private static String requireString(String value) {
        if (value == null) {
            Intrinsics.throwNpe();
        }
        return value;
    }

    /**
     * Name is part of equals and hashCode, so renaming an instance already held in a HashSet, or
     * used as a HashMap key, leaves it filed under its old hash.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Uses the usual 31-multiplier fold over id, name, checked and fixed, with a null name
     * counting 0. Example: id 1, name null, checked true and fixed 2 give ((31+0)*31+1)*31+2 =
     * 29824.
     */
    public int hashCode() {
        int result = idCategory * 31;
        String str = this.name;
        result = (((result + (str != null ? str.hashCode() : 0)) * 31) + (this.checked ? 1 : 0)) * 31;
        return result + this.fixed;
    }

    public String toString() {
        return "CategoryModel(id_category=" + this.idCategory + ", name=" + this.name + ", checked=" + this.checked + ", fixed=" + this.fixed + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.idCategory);
        parcel.writeString(this.name);
        parcel.writeByte(this.checked ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.fixed);
    }

    public static final CategoryModelCreator CREATOR = new CategoryModelCreator();

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Category) {
                Category category = (Category) other;
                if (this.idCategory == category.idCategory && Intrinsics.areEqual(this.name, category.name)) {
                    if (this.checked == category.checked) {
                        if (this.fixed == category.fixed) {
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

    public static final class CategoryModelCreator implements Parcelable.Creator<Category> {
        private CategoryModelCreator() {
        }

        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    }
}
