/*
 * Holds the account, scopes and client names handed to a service client. Builder is a mutable
 * front end that passes its fields straight to the constructor.
 */
package app.core;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ClientSettings {

    public final String clientClassName;
    public final Map<ApiKey<?>, ApiOptions> apiOptions;
    public final ConsentLevel consentLevel;
    /**
     * The only mutable field; the constructor leaves it null.
     */
    public Integer sessionId;
    public final String clientPackageName;
    /**
     * Union of scopes and the scopes of every apiOptions entry; because apiOptions is always the
     * empty map, it equals scopes.
     */
    public final Set<Scope> allRequestedScopes;
    public final Account account;
    public final Set<Scope> scopes;

    public ClientSettings(Account account,
                          Set<Scope> scopes,
                          String clientPackageName,
                          String clientClassName) {
        ConsentLevel consentLevel = ConsentLevel.DEFAULT;
        Set<Scope> unmodifiableSet;
        this.account = account;
        // Null scopes become an empty set; otherwise the caller's set is wrapped as a read-only
        // view, so later changes to that set show through.
        if (scopes == null) {
            unmodifiableSet = Collections.emptySet();
        } else {
            unmodifiableSet = Collections.unmodifiableSet(scopes);
        }
        this.scopes = unmodifiableSet;
        this.apiOptions = Collections.emptyMap();
        this.clientPackageName = clientPackageName;
        this.clientClassName = clientClassName;
        this.consentLevel = consentLevel;
        // The copy into a new HashSet keeps the union from touching this.scopes.
        Set<Scope> hashSet = new HashSet<>(this.scopes);
        for (ApiOptions options : this.apiOptions.values()) {
            Objects.requireNonNull(options);
            hashSet.addAll(null);
        }
        this.allRequestedScopes = Collections.unmodifiableSet(hashSet);
    }

    public static final class Builder {
        public Account account;
        public String clientPackageName;
        /**
         * Passed to the constructor as a plain Set, or null if it was never assigned.
         */
        public ArraySet<Scope> scopes;
        public String className;

        public final ClientSettings build() {
            return new ClientSettings(account, scopes, clientPackageName, className);
        }
    }
}
