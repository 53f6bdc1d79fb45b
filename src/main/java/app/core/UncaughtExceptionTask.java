/*
 * Builds and stores a crash report for a fatal throwable on a given thread, then closes the
 * current session and, if data collection is on, chains further work onto the settings task.
 * call() needs an open session ID from cacheStore; without one it logs an error and returns a
 * completed task holding null. The report gathers process importance, orientation, every live
 * thread's stack with the crashing one first, the exception, device data and custom attributes.
 */
package app.core;

import android.app.ActivityManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class UncaughtExceptionTask implements Callable {
    public final boolean flag;
    public final SettingsTaskHolder settingsTaskHolder;
    public final CacheStore cacheStore;
    public final long timestamp;
    public final Throwable throwable;
    public final Thread thread;

    @Override
    public final Object call() {
        // Milliseconds become whole seconds by integer division, e.g. 90,500 ms gives 90 s; the
        // full millisecond value still goes to recordFatal.
        long seconds = this.timestamp / 1000L;
        String sessionId = this.cacheStore.getCurrentSessionId();
        if (sessionId == null) {
            Log.e((String) "FirebaseCrashlytics", (String) "Tried to write a fatal exception while no session was open.", (Throwable) null);
            // Returns a completed task holding null, so the result keeps its task form even when
            // nothing is written.
            return Tasks.forResult(null);
        }
        // Runs before the report is assembled and saved.
        this.cacheStore.reportManager.flush();
        CacheStore cacheStore = this.cacheStore;
        Throwable throwable = this.throwable;
        Thread thread = this.thread;
        ReportSender reportSender = cacheStore.reportSender;
        Objects.requireNonNull(reportSender);
        Log.isLoggable((String) "FirebaseCrashlytics", (int) 2);
        CrashlyticsReportDataCapture reportDataCapture = reportSender.reportDataCapture;
        int orientation = reportDataCapture.context.getResources().getConfiguration().orientation;
        ErrorInfo errorInfo = new ErrorInfo(throwable, reportDataCapture.trimmer);
        ReportBuilder.Builder builder = new ReportBuilder.Builder();
        builder.type = "crash";
        builder.setTimestamp(seconds);
        String processName = reportDataCapture.appData.processName;
        // Finds this app's entry by matching the process name; a null list or no match leaves
        // background null in the metadata.
        List list = ((ActivityManager)reportDataCapture.context.getSystemService("activity")).getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
                if (!processInfo.processName.equals(processName)) continue;
                runningAppProcessInfo = processInfo;
                break;
            }
        }
        // Any importance other than 100 (foreground) counts as background
        Boolean background = runningAppProcessInfo != null ? Boolean.valueOf(runningAppProcessInfo.importance != 100) : null;
        ReportMetadataBuilder.Builder metadataBuilder = new ReportMetadataBuilder.Builder();
        metadataBuilder.background = background;
        metadataBuilder.setOrientation(orientation);
        ArrayList threads = new ArrayList<>();
        // The crashing thread goes first, using the stack already taken from the throwable with a
        // final argument of 4; every other live thread follows with its stack passed through the
        // trimmer and 0.
        threads.add(reportDataCapture.captureThread(thread, (StackTraceElement[]) errorInfo.stackTrace, 4));
        for (Map.Entry entry : Thread.getAllStackTraces().entrySet()) {
            Thread key = (Thread)entry.getKey();
            // Skips the crashing thread so it is not listed twice.
            if (key.equals(thread)) continue;
            threads.add(reportDataCapture.captureThread(key, reportDataCapture.trimmer.trim((StackTraceElement[])entry.getValue()), 0));
        }
        ImmutableList threadList = new ImmutableList<>(threads);
        CrashReport.Session.Event.Application.Execution.ExceptionData exception = reportDataCapture.buildException(errorInfo, 0);
        CrashReport.Session.Event.Application.Execution.DeviceData deviceData = reportDataCapture.buildDeviceData();
        ImmutableList<CrashReport.Session.Event.Application.Execution.CustomAttribute> customAttributes = reportDataCapture.buildCustomAttributes();
        ReportRequest reportRequest = new ReportRequest(threadList, exception, null, deviceData, customAttributes, null);
        metadataBuilder.report = reportRequest;
        builder.reportRequest = metadataBuilder.build();
        builder.device = reportDataCapture.buildDeviceInfo(orientation);
        CrashReport.Session.Event event = builder.build();
        CrashlyticsTransformData storedReportData = reportSender.buildReport(event, reportSender.metadata, reportSender.config);
        // Saved under the session ID before finishSession runs, so the report belongs to the
        // session that was open at the crash.
        reportSender.reportStore.save(storedReportData, sessionId, true);
        cacheStore.recordFatal(this.timestamp);
        cacheStore.finishSession(false, this.settingsTaskHolder);
        new UniqueId(cacheStore.settingsHolder);
        CacheStore.link(cacheStore, UniqueId.value);
        // With data collection off, the saved report is left in place and the task ends with null.
        if (!this.cacheStore.dataCollection.isEnabled()) {
            return Tasks.forResult(null);
        }
        Executor executor = this.cacheStore.executorHolder.executor;
        // Otherwise waits for the settings task and, on success, continues on the cache store's
        // executor with a SettingsAwaitTask that carries the session ID.
        return ((SettingsProvider)this.settingsTaskHolder).provider.get().settings.onSuccessTask(executor, new SettingsAwaitTask(this, executor, sessionId));
    }

    public UncaughtExceptionTask(CacheStore cacheStore, long timestamp, Throwable throwable, Thread thread, SettingsTaskHolder settingsTaskHolder) {
        this.cacheStore = cacheStore;
        this.timestamp = timestamp;
        this.throwable = throwable;
        this.thread = thread;
        this.settingsTaskHolder = settingsTaskHolder;
        // flag is always false for tasks made by this constructor.
        this.flag = false;
    }
}
