/*
 * Callback pair for an OkHttp call: one method receives the Response and the other the exception,
 * and each returns a boolean.
 */
package app.core;

import okhttp3.Response;

public interface ResponseHandler {
    boolean onSuccess(Response response);

    boolean onFailure(Exception exception);
}
