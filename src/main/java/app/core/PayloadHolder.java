/*
 * Wraps a single Payload in a final field.
 */
package app.core;

public final class PayloadHolder {
   public final Payload inner;

   public PayloadHolder(Payload payload) {
	   this.inner = payload;
   }
}
