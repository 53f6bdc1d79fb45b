/*
 * Immutable record of one location reading: a timestamp, a mode, a status, latitude and longitude,
 * and an integer accuracy. The nested Mode wraps a single int, and Status pairs fix and signal
 * flags. All fields are final and set only in constructors.
 */
package app.core;

public final class SensorReading {
    public final int accuracy;
    public final double latitude;
    public final double longitude;
    public final Mode mode;
    public final Status status;
    public final long timestamp;

    /**
     * Parameter order differs from field order: mode and status come before the coordinates, and
     * accuracy comes last.
     */
    public SensorReading(long timestamp, Mode mode, Status status, double latitude, double longitude, int accuracy) {
        this.timestamp = timestamp;
        this.mode = mode;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public static final class Mode {
        public final int value;

        public Mode(int value) {
            this.value = value;
        }
    }

    public static final class Status {
        public final boolean hasFix;
        public final boolean hasSignal;

        public Status(boolean hasFix, boolean hasSignal) {
            this.hasFix = hasFix;
            this.hasSignal = hasSignal;
        }
    }
}
