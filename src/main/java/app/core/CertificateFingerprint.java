/*
 * Holds a 25-byte certificate fingerprint whose bytes subclasses supply. It compares against any
 * IGoogleCertificate first by hash, then by the raw bytes fetched through the other side's object
 * wrapper.
 */
package app.core;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateFingerprint extends GoogleCertificateBase {
    public final int cachedHash;

    public CertificateFingerprint(byte[] certificateBytes) {
        // The hash is computed once from this constructor array, not from getCertificateBytes, so
        // both must hold the same content for equals and hashCode to agree.
        Preconditions.checkArgument(certificateBytes.length == 25);
        this.cachedHash = Arrays.hashCode(certificateBytes);
    }

    public static byte[] toIso88591Bytes(String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch is treated
            // as impossible.
            throw new AssertionError(e);
        }
    }

    @Override
    public final int getHash() {
        return cachedHash;
    }

    @Override
    public final IObjectWrapper asWrapper() {
        return new ObjectWrapper<>(getCertificateBytes());
    }

    public abstract byte[] getCertificateBytes();

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof IGoogleCertificate) {
            try {
                IGoogleCertificate certificate = (IGoogleCertificate) other;
                // A cheap hash mismatch rejects the other certificate before the remote byte
                // fetch.
                if (certificate.getHash() != this.cachedHash) {
                    return false;
                }

                IObjectWrapper wrapper = certificate.asWrapper();
                if (wrapper == null) {
                    return false;
                }
                byte[] newCertBytes = (byte[]) ObjectWrapper.unwrap(wrapper);
                return Arrays.equals(this.getCertificateBytes(), newCertBytes);
            } catch (RemoteException ex) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", ex);
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }
}
