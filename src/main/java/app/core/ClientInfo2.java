/*
 * Immutable pair of a client type and a RequestDetails value. It has value equality against any
 * ClientInfo, read through that object's getters, and a hash built over the same fields in the
 * same order.
 */
package app.core;

public final class ClientInfo2
        extends ClientInfo {
    public final ClientInfo.ClientType clientType;
    public final RequestDetails androidClientInfo;

    /**
     * Either argument may be null; equals and hashCode handle that case.
     */
    public ClientInfo2(ClientInfo.ClientType code, RequestDetails f) {
        this.clientType = code;
        this.androidClientInfo = f;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = BiometricStatusUtil.newStringBuilder("ClientInfo{clientType=");
        stringBuilder.append((Object) this.clientType);
        stringBuilder.append(", androidClientInfo=");
        stringBuilder.append(this.androidClientInfo);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ClientInfo)) return false;
        ClientInfo other = (ClientInfo) object;
        ClientInfo.ClientType code = this.clientType;
        // Null-aware comparisons: two null fields are equal, and a null field never equals a
        // non-null one.
        if (code == null ? other.getClientType() != null : !code.equals(other.getClientType())) return false;
        RequestDetails f = this.androidClientInfo;
        if (f == null ? other.getAndroidClientInfo() == null : f.equals(other.getAndroidClientInfo())) return true;
        return false;
    }

    @Override
    public final RequestDetails getAndroidClientInfo() {
        return this.androidClientInfo;
    }

    @Override
    public final int hashCode() {
        ClientInfo.ClientType code = this.clientType;
        // Each field is folded in with the multiplier 1000003. With both fields null the result is
        // (0 ^ 1000003) * 1000003 ^ 0, which overflows int to -721379959.
        int n = ((code == null ? 0 : code.hashCode()) ^ 1000003) * 1000003;
        RequestDetails f = this.androidClientInfo;
        return n ^ (f != null ? f.hashCode() : 0);
    }

    @Override
    public final ClientInfo.ClientType getClientType() {
        return this.clientType;
    }
}
