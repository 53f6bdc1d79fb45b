/*
 * Deferred handler that captures a tag, name, timestamp and event data when built. When handled,
 * it gets the provider's instance as an EventRecorder and records those four values into it.
 */
package app.core;

public final class TokenLogger implements Deferred.Handler {
    public final String tag;
    public final String name;
    public final long timestamp;
    public final EventData data;

    public TokenLogger(String str, String str2, long j, EventData eventData) {
        this.tag = str;
        this.name = str2;
        this.timestamp = j;
        this.data = eventData;
    }

    @Override
    public final void handle(InstanceProvider provider) {
        ((EventRecorder) provider.get()).record(this.tag, this.name, this.timestamp, this.data);
    }
}
