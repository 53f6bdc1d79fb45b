/*
 * Binds each challenge mode to one OtpGenerator instance, which every use of that constant shares;
 * OTP produces eight-character codes.
 */
package app.core;

/**
 * How a pushed challenge is answered: OTP for a text challenge, LEGACY for a numeric one.
 */
public enum ChallengeMode {
    OTP(new AlphabetOtpGenerator(8, CodeAlphabets.PRIMARY_ALPHABET)),
    LEGACY(new LegacyOtpGenerator());

    public final OtpGenerator generator;

    ChallengeMode(OtpGenerator generator) {
        this.generator = generator;
    }
}
