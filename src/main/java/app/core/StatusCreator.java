/*
 * Rebuilds a Status from a parcel of tagged fields. Each field starts with a header int that
 * carries its id, and fields are read until the parcel position reaches end. The collected values
 * are then passed to the Status constructor.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        ConnectionResult connectionResult = null;
        PendingIntent pendingIntent = null;
        String statusMessage = null;
        // Fields absent from the parcel keep these defaults: 0 for the ints and null for the rest.
        int versionCode = 0;
        int statusCode = 0;
        // Fields may arrive in any order. Ids 1 to 4 and 1000 map to status code, message, pending
        // intent, connection result and version code, and any other id is skipped so unknown
        // fields don't stop reading.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header as the field id; for example,
            // header 0x00080001 gives id 1.
            char c = (char) header;
            if (c == 1) {
                statusCode = ParcelReader.readInt(parcel, header);
            } else if (c == 2) {
                statusMessage = ParcelReader.readString(parcel, header);
            } else if (c == 3) {
                pendingIntent = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
            } else if (c == 4) {
                connectionResult = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
            } else if (c != 1000) {
                ParcelReader.skipField(parcel, header);
            } else {
                versionCode = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Status(versionCode, statusCode, statusMessage, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(int i2) {
        return new Status[i2];
    }
}
