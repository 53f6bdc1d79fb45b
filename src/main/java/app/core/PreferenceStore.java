package app.core;

/**
 * The app's "sharedPreferences" store: enrolment state, tokens and keys, and the biometric status.
 * EnrolmentStore is its implementation.
 */
public interface PreferenceStore {
    EnrolmentStore.EnrolmentState getEnrolmentState();

    void setEnrolmentState(EnrolmentStore.EnrolmentState value);

    String getEnrolmentToken();

    void setEnrolmentToken(String str);

    String getChallenge();

    void setChallenge(String str);

    String getDeviceId();

    void setDeviceId(String str);

    EnrolmentStore.Status getStatus();

    void setStatus(EnrolmentStore.Status status);

    void setSecret(byte[] bytes);

    byte[] getSecret();

    void setToken(byte[] bytes);

    String getRegistrationId();

    void setRegistrationId(String str);

    byte[] getPublicKey();

    void setPrivateKey(byte[] bytes);

    byte[] getPrivateKey();

    String getUserId();

    void setUserId(String str);

    void reset();

    void unenrol(boolean clearRegistration);

    boolean isVersionChanged();
}
