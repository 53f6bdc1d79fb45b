/*
 * Captures a throwable as its message, class name, mapped stack trace and a nested ErrorInfo for
 * its cause, or else stores four layout views in the same four fields.
 */
package app.core;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Holds either the details of an error or a set of layout views.
 */
public final class ErrorInfo {
    public final Object message;
    public final Object className;
    public final Object stackTrace;
    public final Object cause;

    public ErrorInfo(LinearLayout container, ExtendedFloatingActionButton button, TextView textView, TextView secondTextView) {
        this.message = container;
        this.className = button;
        this.stackTrace = textView;
        this.cause = secondTextView;
    }

    public ErrorInfo(Throwable throwable, StackTraceMapper mapper) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = mapper.map(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        // Recurses down the cause chain, so a throwable with two nested causes yields three linked
        // ErrorInfo objects, and the last one has a null cause.
        this.cause = cause != null ? (Object) (new ErrorInfo(cause, mapper)) : null;
    }
}
