/*
 * Builds a user message as either a toast or a snackbar. Callers fill the public Builder fields
 * and call build, which returns a ToastMessage when there is no view and a SnackbarMessage
 * otherwise, copying the relevant fields into it; show then displays the result. Colors are
 * resource ids resolved against the application instance, not the builder's context.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import eu.europa.ec.ecas.EcasApplication;
import eu.europa.ec.ecas.R;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public interface UserMessage {

    final class Builder {
        public int duration;
        public View view;
        public Context context;
        public int messageRes;
        public int backgroundColor;
        public int textColor;

        /**
         * build mutates the builder: with no context it stores the application instance and drops
         * the view, and a reused builder keeps those values.
         */
        public final UserMessage build() {
            Timber.d("Building Crouton");

            // Without a context, the application instance is used and any view is dropped, so the
            // result is always a toast.
            if (context == null) {
                view = null;
                context = EcasApplication.Companion.getInstance();
            }

            // The builder's colors are ignored on the toast path.
            if (view == null) {
                Timber.d("> No view, creating toast");
                ToastMessage toast = new ToastMessage();
                toast.context = context;
                toast.duration = duration;
                toast.messageRes = messageRes;
                return toast;
            }

            Timber.d("> View found, creating snackbar");
            SnackbarMessage snackbar = new SnackbarMessage();
            snackbar.backgroundColor = backgroundColor;
            snackbar.textColor = textColor;
            // The builder's duration is not used here; 0 is Snackbar.LENGTH_LONG.
            snackbar.duration = 0;
            snackbar.messageRes = this.messageRes;
            snackbar.view = view;
            return snackbar;
        }
    }

    final class ToastMessage implements UserMessage {
        public int messageRes;
        public int duration;
        public Context context;

        @Override
        public final void show() {
            // Any nonzero duration gives LENGTH_LONG; only 0 gives LENGTH_SHORT.
            Toast toast = Toast.makeText(context, messageRes, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            // Fails fast if makeText returned null instead of calling show on it.
            Intrinsics.checkNotNull(toast);
            toast.show();
        }

    }

    final class SnackbarMessage implements UserMessage {
        public View view;
        public int duration;
        public int messageRes;
        public int backgroundColor;
        public int textColor;

        @Override
        public final void show() {
            View view = this.view;
            // A SnackbarMessage made outside build may have no view; this throws rather than
            // passing null to Snackbar.make.
            Intrinsics.checkNotNull(view);
            // Snackbar.make walks up from the given view to find a parent to attach to, so any
            // view in the window can anchor it.
            Snackbar snackbar = Snackbar.make(view, messageRes, duration);
            View snackbarView = snackbar.getView();
            // A color of 0 keeps the snackbar default; otherwise it is resolved against the
            // application context.
            if (this.backgroundColor != 0) {
                // The color is a resource id: a non-zero value that is not a color resource makes
                // getColor throw.
                snackbarView.setBackgroundColor(ContextCompat.getColor(EcasApplication.Companion.getInstance(), this.backgroundColor));
            }
            TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);
            // If the text view is not found, max lines and text color are left as they are.
            if (snackbarText != null) {
                // Lets a long message wrap over up to five lines.
                snackbarText.setMaxLines(5);
                if (this.textColor != 0) {
                    snackbarText.setTextColor(ContextCompat.getColor(EcasApplication.Companion.getInstance(), this.textColor));
                }
            }
            snackbar.show();
        }
    }

    void show();
}
