/*
 * Immutable value holding event store limits: storage cap, load batch size, lock wait timeout,
 * clean-up age and a per-row blob limit. Equality and hashing cover all five fields, and equals
 * accepts any EventStoreConfigBase by reading its getters.
 */
package app.core;

public final class EventStoreConfig
        extends EventStoreConfigBase {
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    /**
     * Arguments come in this order: storage bytes, batch size, timeout in ms, clean-up age, blob
     * bytes per row. None of them are validated.
     */
    public EventStoreConfig(long l, int n, int n2, long l2, int n3) {
        this.maxStorageSizeInBytes = l;
        this.loadBatchSize = n;
        this.criticalSectionEnterTimeoutMs = n2;
        this.eventCleanUpAge = l2;
        this.maxBlobByteSizePerRow = n3;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // The comparison goes through getters, so another EventStoreConfigBase subclass holding
        // the same five values is equal.
        if (!(object instanceof EventStoreConfigBase)) return false;
        EventStoreConfigBase other = (EventStoreConfigBase) object;
        return this.maxStorageSizeInBytes == other.getMaxStorageSizeInBytes()
                && this.loadBatchSize == other.getLoadBatchSize()
                && this.criticalSectionEnterTimeoutMs == other.getCriticalSectionEnterTimeoutMs()
                && this.eventCleanUpAge == other.getEventCleanUpAge()
                && this.maxBlobByteSizePerRow == other.getMaxBlobByteSizePerRow();
    }

    @Override
    public final long getEventCleanUpAge() {
        return this.eventCleanUpAge;
    }

    @Override
    public final int hashCode() {
        long l = this.maxStorageSizeInBytes;
        // Longs are folded to int by xoring their high and low halves, so a value below 2^32, such
        // as 10485760, folds to itself. Each step xors in one field and multiplies by 1000003, in
        // declaration order.
        int n = ((((int) (l ^ l >>> 32) ^ 1000003) * 1000003 ^ this.loadBatchSize) * 1000003 ^ this.criticalSectionEnterTimeoutMs) * 1000003;
        long l2 = this.eventCleanUpAge;
        return (n ^ (int) (l2 >>> 32 ^ l2)) * 1000003 ^ this.maxBlobByteSizePerRow;
    }

    @Override
    public final String toString() {
        // Lists all five fields in declaration order.
        StringBuilder stringBuilder = BiometricStatusUtil.newStringBuilder("EventStoreConfig{maxStorageSizeInBytes=");
        stringBuilder.append(this.maxStorageSizeInBytes);
        stringBuilder.append(", loadBatchSize=");
        stringBuilder.append(this.loadBatchSize);
        stringBuilder.append(", criticalSectionEnterTimeoutMs=");
        stringBuilder.append(this.criticalSectionEnterTimeoutMs);
        stringBuilder.append(", eventCleanUpAge=");
        stringBuilder.append(this.eventCleanUpAge);
        stringBuilder.append(", maxBlobByteSizePerRow=");
        stringBuilder.append(this.maxBlobByteSizePerRow);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public final long getMaxStorageSizeInBytes() {
        return this.maxStorageSizeInBytes;
    }

    @Override
    public final int getCriticalSectionEnterTimeoutMs() {
        return this.criticalSectionEnterTimeoutMs;
    }

    @Override
    public final int getLoadBatchSize() {
        return this.loadBatchSize;
    }

    @Override
    public final int getMaxBlobByteSizePerRow() {
        return this.maxBlobByteSizePerRow;
    }
}
