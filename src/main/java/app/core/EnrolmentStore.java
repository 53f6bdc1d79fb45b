/*
 * Persists enrolment data in preferences inherited from SecurePrefsStore, each item under a fixed
 * numeric key. Identifiers, the secret, the PIN and the IV go through putEncrypted and
 * readStoredValue; the other values go through putStringValue. Byte arrays are stored as text: the
 * secret as unpadded Base32, the PIN and IV as Base64. getStatus expires a skipped biometric
 * status after one calendar month, and setRegistrationId records the app version code for
 * isVersionChanged to compare later. unenrol clears the identity fields and calls reset, which
 * also drops the PIN, IV and biometric IV file when the status was completed or skipped.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.google.common.io.BaseEncoding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;
import timber.log.Timber;

import java.util.Calendar;
import java.util.Date;

public final class EnrolmentStore extends SecurePrefsStore implements KoinComponent {
    public final Context context;

    public EnrolmentStore(Context context, EncryptedStore encryptedSharedPreferenceStore) {
        super(context, encryptedSharedPreferenceStore);
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(encryptedSharedPreferenceStore, "encryptedSharedPreferenceStore");
        this.context = context;
    }

    @Override
    public EnrolmentState getEnrolmentState() {
        // No stored value means NO_ENROLMENT_STARTED; text that is not a constant name makes
        // valueOf throw IllegalArgumentException.
        String string = getStringValue(123056L, null);
        return string != null ? EnrolmentState.valueOf(string) : EnrolmentState.NO_ENROLMENT_STARTED;
    }

    @Override
    public void setEnrolmentState(EnrolmentState value) {
        putStringValue(123056L, value.toString());
    }

    @Override
    public String getDeviceName() {
        return getStringValue(7858745356L, null);
    }

    @Override
    public void setDeviceName(String deviceName) {
        putStringValue(7858745356L, deviceName);
    }

    @Override
    public String getDeviceId() {
        // Stored with putEncrypted rather than putStringValue, so it is read back through
        // readStoredValue, with its second parameter left at the default.
        return readStoredValue$default(this, 453526432L, null, 2, null);
    }

    @Override
    public void setDeviceId(String deviceId) {
        putEncrypted(453526432L, deviceId);
    }

    @Override
    public String getUid() {
        return getStringValue(3435634L, null);
    }

    @Override
    public void setUid(String uid) {
        putStringValue(3435634L, uid);
    }

    @Override
    public Status getStatus() {
        // Returned when nothing is stored or the stored text is blank.
        Status status = Status.NOT_STARTED;
        String stringValue = getStringValue(6785467831L, null);
        if (stringValue != null && !StringsKt.isBlank(stringValue)) {
            // valueOf throws if the stored text is not a Status name.
            Status storedStatus = Status.valueOf(stringValue);
            if (Status.SKIPPED == storedStatus) {
                SharedPreferences prefs = prefs();
                Date date = null;
                // The skip time is read straight from the underlying SharedPreferences under the
                // key's decimal text.
                String skipKey = String.valueOf(445369754L);
                if (prefs.contains(skipKey)) {
                    // The fallback is never used, because contains was checked just above.
                    long skippedAt = prefs.getLong(skipKey, System.currentTimeMillis());
                    date = new Date(skippedAt);
                }
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    // The cutoff is one calendar month before now.
                    calendar.add(Calendar.MONTH, -1);
                    // a skip older than one month expires
                    if (date.before(calendar.getTime())) {
                        // An expired skip becomes NOT_STARTED, and setStatus also removes its
                        // timestamp. Example: a skip made 40 days ago falls before a cutoff one
                        // month back, so NOT_STARTED is returned.
                        setStatus(status);
                        return status;
                    }
                } else {
                    // A SKIPPED status with no timestamp gets one now, so its one-month window
                    // starts from this check.
                    putLongValue(445369754L, System.currentTimeMillis());
                }
            }
            return storedStatus;
        }
        return status;
    }

    @Override
    public void setStatus(Status status) {
        putStringValue(6785467831L, status.toString());
        // Only SKIPPED keeps a timestamp; any other status removes it, so a later skip starts a
        // fresh window.
        if (Status.SKIPPED == status) {
            putLongValue(445369754L, System.currentTimeMillis());
        } else {
            removeValue(445369754L);
        }
    }

    @Override
    public void setEncryptedPin(byte[] bytes) {
        // null removes the entry instead of storing an encoded value.
        if (bytes != null) {
            putEncrypted(3257906L, Base64.encodeToString(bytes, Base64.DEFAULT));
        } else {
            removeValue(3257906L);
        }
    }

    @Override
    public byte[] getSecret() {
        String value = readStoredValue$default(this, 4453263446L, null, 2, null);
        // Empty or blank storage yields an empty array, which is what setSecret writes for an
        // empty input; omitPadding matches the unpadded text that setSecret produces.
        return (value == null || StringsKt.isBlank(value)) ? new byte[0] : BaseEncoding.base32().omitPadding().decode(value);
    }

    @Override
    public void setSecret(byte[] bytes) {
        // Base32 encoding without padding
        StringBuilder sb = new StringBuilder((bytes.length + 7) * 8 / 5);
        // index is the byte being read and bitOffset is how many of its high bits are already used
        // (0 to 7); each pass emits one 5-bit digit.
        int index = 0;
        int bitOffset = 0;
        while (index < bytes.length) {
            // Java bytes are signed, so negative values are shifted into 0 to 255.
            int current = bytes[index] >= 0 ? bytes[index] : bytes[index] + 256;
            int digit;
            // Fewer than 5 bits remain, so the digit joins the low 8-bitOffset bits of this byte
            // with the top bits of the next, or with zeros past the end. Example for the single
            // byte 0xFF: the first pass gives 31 ('7'); this branch then gives 7<<2 = 28 ('4'),
            // and the result is "74".
            if (bitOffset > 3) {
                index++;
                int next = index < bytes.length ? bytes[index] >= 0 ? bytes[index] : bytes[index] + 256 : 0;
                int high = current & (255 >> bitOffset);
                bitOffset = (bitOffset + 5) % 8;
                digit = (high << bitOffset) | (next >> (8 - bitOffset));
            } else {
                // At least 5 bits remain, so the next five are taken from the top; when they end
                // on the byte boundary, bitOffset returns to 0 and the next byte is read.
                bitOffset += 5;
                digit = (current >> (8 - bitOffset)) & 31;
                bitOffset %= 8;
                if (bitOffset == 0) {
                    index++;
                }
            }
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".charAt(digit));
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "base32.toString()");
        putEncrypted(4453263446L, string);
    }

    @Override
    public String getRegistrationId() {
        String value = readStoredValue$default(this, 3426544L, null, 2, null);
        if (value == null || StringsKt.isBlank(value)) {
            Timber.w("Registration not found.");
            // A missing or blank registration gives an empty string, never null.
            return "";
        }
        return value;
    }

    @Override
    public byte[] getCipherIv() {
        String value = readStoredValue$default(this, 453573167L, null, 2, null);
        if (value != null) {
            return Base64.decode(value, Base64.DEFAULT);
        }
        return null;
    }

    @Override
    public void setRegistrationId(String registrationId) {
        putEncrypted(3426544L, registrationId);
        // The version code is saved under the same number that isVersionChanged reads as text, so
        // a later check compares against the build that registered.
        putLongValue(656563L, getAppVersionCode());
    }

    @Override
    public void setCipherIv(byte[] bytes) {
        if (bytes != null) {
            putEncrypted(453573167L, Base64.encodeToString(bytes, Base64.DEFAULT));
        } else {
            removeValue(453573167L);
        }
    }

    @Override
    public byte[] getEncryptedPin() {
        String value = readStoredValue$default(this, 3257906L, null, 2, null);
        if (value != null) {
            return Base64.decode(value, Base64.DEFAULT);
        }
        return null;
    }

    @Override
    public String getUsername() {
        return readStoredValue$default(this, 6575643145L, null, 2, null);
    }

    @Override
    public void setUsername(String username) {
        putEncrypted(6575643145L, username);
    }

    @Override
    public void reset() {
        // Only a completed or skipped status triggers the clearing; NOT_STARTED and NOT_SUPPORTED
        // leave everything as it is. getStatus may first turn an old skip into NOT_STARTED.
        if (getStatus() == Status.COMPLETED || getStatus() == Status.SKIPPED) {
            setStatus(Status.NOT_STARTED);
            setEncryptedPin(null);
            setCipherIv(null);
            // BiometricKeyStore is looked up in the global Koin container at call time, so Koin
            // must already be started.
            BiometricKeyStore biometricKeyStore = (BiometricKeyStore) getKoin().get(Reflection.getOrCreateKotlinClass(BiometricKeyStore.class), null, null);
            biometricKeyStore.deleteIvFile();
        }
    }

    @Override
    public Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    @Override
    public void unenrol(boolean clearRegistration) {
        setEnrolmentState(EnrolmentState.NO_ENROLMENT_STARTED);
        putStringValue(3435634L, null);
        setDeviceName(null);
        putEncrypted(6575643145L, null);
        // setRegistrationId(null) still records the current version code, and RESET_TASK runs on a
        // new thread that is not waited for.
        if (clearRegistration) {
            setRegistrationId(null);
            new Thread(ResetTask.RESET_TASK).start();
        }
        // An empty secret is written as an empty Base32 string, which getSecret reads back as an
        // empty array.
        setSecret(new byte[0]);
        reset();
    }

    public long getAppVersionCode() {
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            // getLongVersionCode exists from API 28; earlier releases only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= 28) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers such as setRegistrationId and isVersionChanged see this failure as an
            // unchecked RuntimeException.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public boolean isVersionChanged() {
        long persistedVersionCode;
        try {
            // Defaults to Long.MAX_VALUE, so a missing entry counts as a changed version.
            persistedVersionCode = prefs().getLong("656563", Long.MAX_VALUE);
        } catch (ClassCastException unused) {
            // older versions stored the version code as an int
            int intVersionCode = prefs().getInt("656563", Integer.MAX_VALUE);
            // The value is rewritten as a long, so the next read succeeds without this fallback.
            prefs().edit().putLong("656563", intVersionCode).apply();
            persistedVersionCode = intVersionCode;
        }
        long appVersionCode = getAppVersionCode();
        Timber.d("Checking if version matches: \n* Registered: %d \n* Current: %d", Long.valueOf(persistedVersionCode), Long.valueOf(appVersionCode));
        return persistedVersionCode != appVersionCode;
    }

    public enum EnrolmentState {
        NO_ENROLMENT_STARTED,
        ENROLMENT_PENDING,
        ENROLMENT_COMPLETED;
    }

    public enum Status {
        NOT_STARTED,
        NOT_SUPPORTED,
        SKIPPED,
        COMPLETED;
    }
}
