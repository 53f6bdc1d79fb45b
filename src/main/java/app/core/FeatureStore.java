/*
 * Stores three-way notification settings (enabled, disabled or unset) as booleans in
 * SharedPreferences, keyed by the decimal text of each notification type's message code. readState
 * and writeState do the mapping, and the mode and default-mode accessors fix the type to 4 and 5.
 * Setting the default to Disabled also turns the mode off.
 */
package app.core;

import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class FeatureStore
{
	public final SharedPreferences preferences;

	public FeatureStore(SharedPreferences sharedPreferences)
	{
		preferences = sharedPreferences;
	}

	/**
	 * Unset removes the key, so readState reports Unset rather than Disabled. apply() updates
	 * memory now and writes to disk asynchronously.
	 */
	public final void writeState(int notificationType, Mode mode)
	{
		if (Intrinsics.areEqual(mode, Mode.Unset.INSTANCE))
		{
			preferences.edit().remove(String.valueOf(NotificationUtils.getMessageCode(notificationType))).apply();
		}
		else if (Intrinsics.areEqual(mode, Mode.Enabled.INSTANCE))
		{
			preferences.edit().putBoolean(String.valueOf(NotificationUtils.getMessageCode(notificationType)), true).apply();
		}
		else
		{
			// Any mode other than Unset and Enabled, Disabled included, stores false.
			preferences.edit().putBoolean(String.valueOf(NotificationUtils.getMessageCode(notificationType)), false).apply();
		}
	}

	public final Mode readState(int notificationType)
	{
		// The key must be built exactly as in writeState, or reads miss the stored value.
		String str = String.valueOf(NotificationUtils.getMessageCode(notificationType));

		if (preferences.contains(str))
		{
			// The false default is never used, because the key is known to exist.
			return preferences.getBoolean(str, false) ? Mode.Enabled.INSTANCE : Mode.Disabled.INSTANCE;
		}

		return Mode.Unset.INSTANCE;
	}

	public final Mode getMode()
	{
		// The mode is stored under notification type 4 and the default mode under type 5.
		return readState(4);
	}

	public final void setMode(Mode mode)
	{
		writeState(4, mode);
	}

	public final Mode getDefaultMode()
	{
		return readState(5);
	}

	/**
	 * Disabling the default also forces the mode to Disabled. Enabled or Unset leaves the mode
	 * unchanged.
	 */
	public final void setDefaultMode(Mode mode)
	{
		writeState(5, mode);

		if (Intrinsics.areEqual(mode, Mode.Disabled.INSTANCE))
		{
			// These are separate apply calls: both take effect in memory before this method
			// returns, but the disk writes are not one transaction.
			writeState(4, Mode.Disabled.INSTANCE);
		}
	}

	/**
	 * Each mode has one shared instance, and callers compare them by equality.
	 */
	public abstract static class Mode
	{
		/**
		 * No subclass overrides equals, so equality is identity and only these INSTANCE objects
		 * match the checks above.
		 */
		public static final class Enabled extends Mode
		{
			public static final Enabled INSTANCE = new Enabled();
		}

		public static final class Disabled extends Mode
		{
			public static final Disabled INSTANCE = new Disabled();
		}

		public static final class Unset extends Mode
		{
			public static final Unset INSTANCE = new Unset();
		}
	}
}
