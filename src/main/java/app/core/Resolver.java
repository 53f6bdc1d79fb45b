/*
 * A self-typed registration interface, where register returns T so calls can chain.
 */
package app.core;

public interface Resolver<T extends Resolver<T>>
{
    <U> T register(Class<U> type, com.google.firebase.encoders.ObjectEncoder<? super U> encoder);
}
