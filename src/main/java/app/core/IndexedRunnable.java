/*
 * Defers a connection-lost notice: running it calls onConnectionLost on the stored request with
 * the stored index.
 */
package app.core;

public final class IndexedRunnable implements Runnable {
    public final ApiRequest request;
    public final int index;

    public IndexedRunnable(ApiRequest request, int index) {
        this.request = request;
        this.index = index;
    }

    @Override
    public final void run() {
        request.onConnectionLost(index);
    }
}
