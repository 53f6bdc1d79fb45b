package app.core;

/**
 * The app's "sharedPreferences" store: enrolment state, tokens and keys, and the biometric status.
 * EnrolmentStore is its implementation.
 */
public interface PreferenceStore {
    EnrolmentStore.EnrolmentState getEnrolmentState();

    void setEnrolmentState(EnrolmentStore.EnrolmentState value);

    String getEnrolmentToken();

    void setEnrolmentToken(String enrolmentToken);

    String getChallenge();

    void setChallenge(String challenge);

    String getDeviceId();

    void setDeviceId(String deviceId);

    EnrolmentStore.Status getStatus();

    void setStatus(EnrolmentStore.Status status);

    void setSecret(byte[] bytes);

    byte[] getSecret();

    void setToken(byte[] bytes);

    String getRegistrationId();

    void setRegistrationId(String registrationId);

    byte[] getPublicKey();

    void setPrivateKey(byte[] bytes);

    byte[] getPrivateKey();

    String getUserId();

    void setUserId(String userId);

    void reset();

    void unenrol(boolean clearRegistration);

    boolean isVersionChanged();
}
