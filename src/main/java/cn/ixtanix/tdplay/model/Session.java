/*
 * Session data with a Price list that can travel between Android components either through Java
 * serialization or as a Parcel. writeToParcel and the CREATOR's createFromParcel must handle the
 * same fields in the same order.
 */
package cn.ixtanix.tdplay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, including the Price list, while the Parcelable path
 * writes each field by hand below.
 */
public class Session implements Serializable ,Parcelable{

    /**
     * This fixed ID keeps serialized sessions readable across builds only while the field types
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public long i;
    public String n;
    public String t;
    public int sum;
    public int lsum;//IsXuanZuo为true  时     会有用
    public boolean isxz;//是否是选座
    public List<Price> l;
    /**
     * Writes seven values in a fixed order: a long, an int, two strings, an int, a byte, then the
     * list; any new field must go in at the same position in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(i);
        parcel.writeInt(sum);
        parcel.writeString(n);
        parcel.writeString(t);
        parcel.writeInt(lsum);
        // The boolean is written as one byte, 1 or 0, and reading treats any non-zero byte as
        // true.
        parcel.writeByte((byte) (isxz ? 1 : 0));
        // Price elements are written as Serializable values, and a null list is written as a
        // marker that reads back as null.
        parcel.writeList(l);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Android looks up this public static field by name when it rebuilds a Session from a Parcel.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            Session session = new Session();
            // Reads must follow the exact write order: long, int, string, string, int, byte, list.
            session.i=source.readLong();
            session.sum=source.readInt();
            session.n=source.readString();
            session.t=source.readString();
            session.lsum=source.readInt();
            session.isxz=source.readByte()!=0;
            // Passing Price's class loader lets the deserialized elements resolve to this app's
            // Price class.
            session.l=source.readArrayList(Price.class.getClassLoader());
            return session;
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
