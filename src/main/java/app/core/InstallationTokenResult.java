/*
 * Immutable value that holds a token string and its expiration and creation timestamps, and
 * exposes them through TokenResult's getters. Equality and hashing cover all three fields. equals
 * accepts any TokenResult, not only this class, because it reads the other object through its
 * getters.
 */
package app.core;

public final class InstallationTokenResult extends TokenResult {
    public final String token;
    public final long tokenCreationTimestamp;
    public final long tokenExpirationTimestamp;

    /**
     * Watch the argument order: the second argument is the expiration timestamp and the third is
     * the creation timestamp.
     */
    public InstallationTokenResult(String str, long j, long j2) {
        this.token = str;
        this.tokenExpirationTimestamp = j;
        this.tokenCreationTimestamp = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TokenResult)) {
            return false;
        }
        TokenResult other = (TokenResult) obj;
        // The token must be non-null, or equals and hashCode throw NullPointerException.
        if (this.token.equals(other.getToken()) && this.tokenExpirationTimestamp == other.getTokenExpirationTimestamp() && this.tokenCreationTimestamp == other.getTokenCreationTimestamp()) {
            z = true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.token.hashCode();
        long j = this.tokenExpirationTimestamp;
        long j2 = this.tokenCreationTimestamp;
        // Each long is folded to an int by XORing its high and low 32 bits, and 1000003 mixes the
        // fields in order: token, then expiration, then creation.
        return ((((hashCode ^ 1000003) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = BiometricStatusUtil.newBuilder("InstallationTokenResult{token=");
        sb.append(this.token);
        sb.append(", tokenExpirationTimestamp=");
        sb.append(this.tokenExpirationTimestamp);
        sb.append(", tokenCreationTimestamp=");
        sb.append(this.tokenCreationTimestamp);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final long getTokenExpirationTimestamp() {
        return this.tokenExpirationTimestamp;
    }

    @Override
    public final long getTokenCreationTimestamp() {
        return this.tokenCreationTimestamp;
    }
}
