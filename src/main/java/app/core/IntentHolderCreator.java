/*
 * Rebuilds an IntentHolder from a parcel. It reads fields until the object's end position, keeps
 * field 1 as an Intent and skips every other field.
 */
package app.core;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentHolderCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new IntentHolder[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The field id is the low 16 bits of the header int, which is why it is cast to char.
            if (((char) readInt) != 1) {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                intent = ParcelReader.createParcelable(parcel, readInt, Intent.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // If field 1 is absent the holder gets a null Intent. If it appears twice, the last one
        // wins.
        return new IntentHolder(intent);
    }
}
