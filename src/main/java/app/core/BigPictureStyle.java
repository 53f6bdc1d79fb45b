/*
 * Builds a platform big-picture notification style from a bitmap and an optional large icon, and
 * applies it to the builder inside a NotificationBuilderWrapper. Each nested helper class wraps
 * one platform setter so that apply can call it by API level. withoutLargeIcon sets the largeIcon
 * and showLargeIcon fields that apply reads later, so it only has an effect if it is called before
 * apply.
 */
package app.core;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

public final class BigPictureStyle extends NotificationStyle {
    public Bitmap bigPicture;
    public IconCompat largeIcon;
    public boolean showLargeIcon;

    public static final class Api23Impl {
        public static void setBigLargeIcon(Notification.BigPictureStyle bigPicture, Icon i) {
            bigPicture.bigLargeIcon(i);
        }
    }

    public static final class Api31Impl {
        public static void setContentDescription(Notification.BigPictureStyle bigPicture, CharSequence contentDescription) {
            bigPicture.setContentDescription(contentDescription);
        }

        public static void setShowBigPictureWhenCollapsed(Notification.BigPictureStyle bigPicture, boolean show) {
            bigPicture.showBigPictureWhenCollapsed(show);
        }
    }

    public static final class BitmapLargeIconImpl {
        public static void setBigLargeIcon(Notification.BigPictureStyle bigPicture, Bitmap b) {
            bigPicture.bigLargeIcon(b);
        }
    }

    @Override
    public final void apply(NotificationBuilder notificationBuilder) {
        int i = Build.VERSION.SDK_INT;
        // The cast throws ClassCastException unless the builder is a NotificationBuilderWrapper,
        // and the big content title is always cleared here.
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(((NotificationBuilderWrapper) notificationBuilder).builder).setBigContentTitle(null).bigPicture(this.bigPicture);
        if (this.showLargeIcon) {
            IconCompat iconCompat = this.largeIcon;
            // With no icon, the expanded large icon is overridden with a null bitmap; otherwise
            // the IconCompat is converted to a platform Icon using the wrapper's context.
            if (iconCompat == null) {
                BitmapLargeIconImpl.setBigLargeIcon(bigPictureStyle, null);
            } else {
                Api23Impl.setBigLargeIcon(bigPictureStyle, IconCompat.Api23Impl.toIcon(iconCompat, ((NotificationBuilderWrapper) notificationBuilder).context));
            }
        }
        // On API 31 and later, the picture is not shown while collapsed and the content
        // description is cleared.
        if (i >= 31) {
            Api31Impl.setShowBigPictureWhenCollapsed(bigPictureStyle, false);
            Api31Impl.setContentDescription(bigPictureStyle, null);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public final BigPictureStyle withoutLargeIcon() {
        this.largeIcon = null;
        this.showLargeIcon = true;
        return this;
    }

    @Override
    public final String getStyleName() {
        return "androidx.core.app.NotificationCompat$BigPictureStyle";
    }
}
