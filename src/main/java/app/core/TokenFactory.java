/*
 * Component factory that builds a Token pairing its fixed name with a value the provider derives
 * from the runtime's Context.
 */
package app.core;

import android.content.Context;

public final class TokenFactory implements ComponentFactory {
    public final ContextValues.ContextValueProvider provider;
    public final String name;

    @Override
    public final Object create(FactoryContext context) {
        String tokenKey = name;
        // Any FactoryContext that is not a ComponentRuntime fails this cast with
        // ClassCastException.
        String token = provider.get((Context) ((ComponentRuntime) context).get(Context.class));

        return new Token(tokenKey, token);
    }


    public TokenFactory(String name, ContextValues.ContextValueProvider provider) {
        this.name = name;
        this.provider = provider;
    }


}
