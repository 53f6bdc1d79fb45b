/*
 * Rebuilds a ConnectionBatch from a parcel. Field 1 is an int and field 2 a typed list of
 * ParcelItem; any other field is skipped until the object's end position.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class StatusListCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        // Arrays are created as ConnectionBatch, the same type that createFromParcel returns.
        return new ConnectionBatch[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList list = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        // If a field is missing, the batch gets its default: 0 for the int and null for the list.
        int i = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 1) {
                i = ParcelReader.readInt(parcel, readInt);
            } else if (c != 2) {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                list = ParcelReader.createTypedList(parcel, readInt, ParcelItem.CREATOR);
            }
        }
        // Confirms that reading stopped exactly at the end position taken from the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionBatch(i, list);
    }
}
