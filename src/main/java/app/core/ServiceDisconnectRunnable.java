/*
 * Runnable that reports a service disconnection to its handler as error code 2.
 */
package app.core;

public final class ServiceDisconnectRunnable implements Runnable {
   public final ConnectionHandler handler;

   public ServiceDisconnectRunnable(ConnectionHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      this.handler.handleError(2, "Service disconnected");
   }
}
