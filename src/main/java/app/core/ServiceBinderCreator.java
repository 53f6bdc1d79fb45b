/*
 * Parcelable creator that rebuilds a ServiceBinderProxy from the strong binder it reads off a
 * parcel.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceBinderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The writer must have put a strong binder at the parcel's current position.
        IBinder iBinder = parcel.readStrongBinder();
        return new ServiceBinderProxy(iBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceBinderProxy[size];
    }
}
