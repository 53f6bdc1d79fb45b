/*
 * Holds one default Feature and a one-element array containing that same instance.
 */
package app.core;

public final class ConstantsHolder {
   public static final Feature[] FEATURES;
   public static final Feature DEFAULT_FEATURE;

   static {
      DEFAULT_FEATURE = new Feature();
      FEATURES = new Feature[]{DEFAULT_FEATURE};
   }
}
