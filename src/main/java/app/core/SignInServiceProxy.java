/*
 * Marshals a sign-in request and an optional callback binder into a Parcel, sends it as
 * transaction 12 to the remote service, and rethrows any exception the service reports.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Client-side proxy for the remote sign-in service
public final class SignInServiceProxy extends BaseProxy {
    public SignInServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.signin.internal.ISignInService", 0);
    }


    public final void signIn(SignInRequest request, SignInCallback callback) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        parcel1.writeInterfaceToken(descriptor);
        int i = SignInConstants.VALUE;
        // The leading 1 precedes the request's own fields, which writeToParcel writes with flags
        // 0.
        parcel1.writeInt(1);
        request.writeToParcel(parcel1, 0);
        if (callback == null) {
            parcel1.writeStrongBinder(null);
        } else {
            parcel1.writeStrongBinder((CallbackStub)callback);
        }
        Parcel parcel2 = Parcel.obtain();

        try {
            remote.transact(12, parcel1, parcel2, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            parcel2.readException();
        } finally {
            // The parcels are recycled in finally, so they go back to the pool even when transact
            // or readException throws.
            parcel1.recycle();
            parcel2.recycle();
        }
    }
}
