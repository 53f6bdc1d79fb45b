/*
 * Contract of the persistent app settings: paired getters and setters for enrolment state,
 * identifiers, user name, secret and encrypted PIN, plus reset, unenrolment and a version-change
 * check.
 */
package app.core;

/**
 * The app's "sharedPreferences" store: enrolment state, tokens and keys, and the biometric status.
 * EnrolmentStore is its implementation.
 */
public interface PreferenceStore {
    EnrolmentStore.EnrolmentState getEnrolmentState();

    void setEnrolmentState(EnrolmentStore.EnrolmentState value);

    String getDeviceName();

    void setDeviceName(String deviceName);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getUid();

    void setUid(String uid);

    EnrolmentStore.Status getStatus();

    void setStatus(EnrolmentStore.Status status);

    void setEncryptedPin(byte[] bytes);

    byte[] getSecret();

    void setSecret(byte[] bytes);

    String getRegistrationId();

    void setRegistrationId(String registrationId);

    /**
     * The IV belongs with the encrypted PIN: a CBC cipher cannot decrypt the stored PIN without
     * the IV saved when it was encrypted.
     */
    byte[] getCipherIv();

    void setCipherIv(byte[] bytes);

    byte[] getEncryptedPin();

    String getUsername();

    void setUsername(String username);

    void reset();

    void unenrol(boolean clearRegistration);

    boolean isVersionChanged();
}
