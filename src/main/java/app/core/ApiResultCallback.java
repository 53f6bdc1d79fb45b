/*
 * Abstract callback for remote API calls. It carries an integer type that is fixed at construction
 * and takes the outcome either as an exception or as a Status. Subclasses run the request through
 * doExecute and report to a client's listener through notifyListener.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiResultCallback {
    public final int callbackType;

    public ApiResultCallback(int callbackType) {
        this.callbackType = callbackType;
    }

    public static Status statusFromRemoteException(RemoteException exception) {
        // Wraps a remote failure as status code 19 with a message such as "DeadObjectException:
        // reason". A null localized message becomes the text "null" through string concatenation.
        return new Status(19, exception.getClass().getSimpleName() + ": " + exception.getLocalizedMessage());
    }

    public abstract void onException(Exception exception);

    public abstract void onStatus(Status status);

    public abstract void doExecute(ApiRequest<?> request) throws DeadObjectException;

    public abstract void notifyListener(ApiClient client, boolean flag);
}
