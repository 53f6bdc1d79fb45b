/*
 * Holds the failure side of a result passed around as a plain Object: a Failure wraps a non-null
 * Throwable, and any other object counts as success.
 */
package app.core;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {
    /**
     * Returns the wrapped exception for a Failure and null for anything else, including null
     * itself.
     */
    public static final Throwable exceptionOrNull(Object result) {
        Throwable exception = null;
        if (result instanceof Result.Failure) {
            exception = ((Result.Failure) result).exception;
        }
        return exception;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            // Rejecting null here keeps hashCode from throwing on a null exception.
            Intrinsics.checkNotNull(exception, "exception");
            this.exception = exception;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("Failure(");
            builder.append(this.exception);
            builder.append(')');
            return builder.toString();
        }

        @Override
        public final boolean equals(Object other) {
            // Two failures are equal when their exceptions are equal.
            return other instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        @Override
        public final int hashCode() {
            return this.exception.hashCode();
        }
    }
}
