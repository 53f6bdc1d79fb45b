/*
 * Function that casts a coroutine context element to StandardElement, or returns null for any
 * other element type.
 */
package app.core;

public final class InstanceFilter extends Lambda implements Function1 {
   public static final InstanceFilter INSTANCE = new InstanceFilter();

   public InstanceFilter() {
      // Passes arity 1 to Lambda, matching the single-argument invoke.
      super(1);
   }

   @Override
   public final Object invoke(Object o1) {
      CoroutineContext.Element element = (CoroutineContext.Element) o1;
      return element instanceof StandardElement ? (StandardElement) element : null;
   }
}
