/*
 * Runnable that schedules one event. It looks up the transport backend named by the event context,
 * lets that backend decorate the record, and runs a SchedulerTask for the decorated record under
 * the scheduler's guard. On success the callback receives null. When the lookup fails or something
 * throws, the callback instead receives the exception that describes the failure.
 */
package app.core;

import java.util.Objects;

public final class EventScheduleTask implements Runnable {
    public final EventScheduler scheduler;

    public final EventContext event;

    public final ScheduleCallback callback;

    public final EventRecord eventData;

    public EventScheduleTask(
           EventScheduler scheduler,
           EventContext event,
           ScheduleCallback callback,
           EventRecord eventData) {
        this.scheduler = scheduler;
        this.event = event;
        this.callback = callback;
        this.eventData = eventData;
    }

    /**
     * Hands the event to its registered backend and reports the outcome to the callback.
     */
    @Override
    public final void run() {
        EventScheduler eventScheduler = scheduler;
        EventContext eventContext = event;
        ScheduleCallback scheduleCallback = callback;
        EventRecord record = eventData;
        // A null scheduler throws here, before the try block, so that failure reaches the caller
        // instead of the callback.
        Objects.requireNonNull(eventScheduler);
        try {
            TransportBackend backend = eventScheduler.backendRegistry.get(eventContext.getBackendName());
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", eventContext.getBackendName());
                EventScheduler.LOGGER.warning(message);
                // An unknown backend name is reported to the callback as an
                // IllegalArgumentException rather than thrown.
                scheduleCallback.onScheduled(new IllegalArgumentException(message));
            } else {
                EventRecord decorated = backend.decorate(record);
                eventScheduler.guard.runGuarded(new SchedulerTask(eventScheduler, eventContext, decorated, 0));
                scheduleCallback.onScheduled(null);
            }
        } catch (Exception e) {
            EventScheduler.LOGGER.warning(TextUtil.newBuilder("Error scheduling event ").append(e.getMessage()).toString());
            scheduleCallback.onScheduled(e);
        }
    }
}
