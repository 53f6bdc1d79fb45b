package app.core;

/**
 * Token provider with a current token, an asynchronous fetch, invalidation and reset.
 */
public interface AuthTokenSource {
   String getToken();

   Task<String> fetchToken();

   void invalidate();

   void reset();
}
