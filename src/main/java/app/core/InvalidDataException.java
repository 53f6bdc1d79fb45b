/*
 * Checked exception with a fixed invalid-data message and no cause.
 */
package app.core;

public class InvalidDataException extends Exception {
   public InvalidDataException() {
      super("Invalid data-structure provided.");
   }
}
