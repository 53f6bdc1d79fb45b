/*
 * Runs a remote API call and settles a task with its outcome. Subclasses put the call in
 * doExecute, and execute turns remote and runtime failures into exceptions on the task completion
 * helper.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallTask<T> extends ApiCallWithAvailability {
    public final TaskCompletionHelper<T> taskHelper;

    public ApiCallTask(TaskCompletionHelper taskHelper) {
        super(4);
        this.taskHelper = taskHelper;
    }

    public abstract void doExecute(ApiRequest<?> request) throws RemoteException;

    @Override
    public final void execute(ApiRequest<?> request) throws DeadObjectException {
        try {
            this.doExecute(request);
        } catch (DeadObjectException e) {
            this.fail(ApiResultCallback.statusFromRemoteException(e));
            throw e;
        } catch (RemoteException e) {
            this.fail(ApiResultCallback.statusFromRemoteException(e));
        } catch (RuntimeException e) {
            this.taskHelper.trySetException(e);
        }
    }

    @Override
    public final void failWithException(Exception exception) {
        taskHelper.trySetException(exception);
    }

    @Override
    public final void fail(Status status) {
        taskHelper.trySetException(new StatusException(status));
    }
}
