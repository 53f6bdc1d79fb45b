package app.core;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionResultCreator implements Parcelable.Creator {
   @Override
   public final Object[] newArray(int size) {
      return new ConnectionResult[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      int field2 = 0;
      int field1 = 0;
      PendingIntent pendingIntent = null;
      String field4 = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch ((char)header) {
            case '\u0001':
               field1 = ParcelReader.readInt(parcel, header);
               break;
            case '\u0002':
               field2 = ParcelReader.readInt(parcel, header);
               break;
            case '\u0003':
               pendingIntent = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
               break;
            case '\u0004':
               field4 = ParcelReader.readString(parcel, header);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
         }
      }

      ParcelReader.finishObjectHeader(parcel, end);
      return new ConnectionResult(field1, field2, pendingIntent, field4);
   }
}
