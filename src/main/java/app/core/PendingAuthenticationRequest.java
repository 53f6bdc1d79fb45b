/*
 * Records a pending login request with its id, service URL and challenge, stamped with the
 * wall-clock time at which it was built. received is the only mutable field. Both equals and
 * hashCode include it, so changing it changes the object's equality and hash.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class PendingAuthenticationRequest {
    public final String challenge;
    public final String loginRequestId;
    public long received;
    public final String serviceUrl;

    public PendingAuthenticationRequest(String loginRequestId, String serviceUrl, String challenge) {
        // Milliseconds since the epoch, taken once at construction.
        long currentTimeMillis = System.currentTimeMillis();
        this.loginRequestId = loginRequestId;
        this.serviceUrl = serviceUrl;
        this.challenge = challenge;
        this.received = currentTimeMillis;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PendingAuthenticationRequest(loginRequestId=");
        sb.append(this.loginRequestId);
        sb.append(", serviceUrl=");
        sb.append(this.serviceUrl);
        sb.append(", challenge=");
        sb.append(this.challenge);
        sb.append(", received=");
        sb.append(this.received);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingAuthenticationRequest)) {
            return false;
        }
        PendingAuthenticationRequest c = (PendingAuthenticationRequest) obj;
        // Intrinsics.areEqual treats two nulls as equal, but hashCode calls hashCode on each
        // string, so all three strings must be non-null.
        if (!Intrinsics.areEqual(this.loginRequestId, c.loginRequestId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serviceUrl, c.serviceUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.challenge, c.challenge) && this.received == c.received;
    }

    @Override
    public final int hashCode() {
        // Computes ((loginRequestId*31 + serviceUrl)*31 + challenge)*31 + Long.hashCode(received),
        // using each string's hash.
        return (this.challenge.hashCode() + ((this.serviceUrl.hashCode() + (this.loginRequestId.hashCode() * 31)) * 31)) * 31 + Long.hashCode(this.received);
    }
}
