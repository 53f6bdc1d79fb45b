/*
 * Result callback for HTTP calls; implementers receive the okhttp Response with either outcome.
 */
package app.core;

import okhttp3.Response;

/**
 * onFailure carries an error code. onSuccess carries a code and whether the request was sent.
 */
public interface ResponseCallback {

    void onFailure(Response response, int errorCode);
    void onSuccess(Response response, int code, boolean sent);


}
