/*
 * Supplies a shared preallocated exception, or a fresh one when the base class reports writable
 * stack traces.
 */
package app.core;

public final class CachedException extends PreallocatedException {
   public static final CachedException INSTANCE = new CachedException();

   public CachedException() {
   }

   public static CachedException getInstance() {
      // A new instance is made only in the writable case, so each throw then keeps its own trace.
      return PreallocatedException.WRITABLE_STACK_TRACE ? new CachedException() : INSTANCE;
   }

   static {
      INSTANCE.setStackTrace(PreallocatedException.STACK_TRACE);
   }
}
