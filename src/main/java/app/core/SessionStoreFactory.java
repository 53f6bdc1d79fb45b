package app.core;

/**
 * Two-argument factory; the list argument is checked but unused. It pairs the resolved EcasClient
 * with the PreferenceStore bound under "sharedPreferences".
 */
public final class SessionStoreFactory extends Lambda implements TwoArgFunction {
   public static final SessionStoreFactory INSTANCE = new SessionStoreFactory();

   public SessionStoreFactory() {
      super(2);
   }

   @Override
   public final Object invoke(Object o1, Object o2) {
      Result $this$single = (Result) o1;
      ObjectList it = (ObjectList) o2;
      ParamChecks.checkParam($this$single, "$this$single");
      ParamChecks.checkParam(it, "it");
      EcasClient ecasClient = (EcasClient) $this$single.resolve(ClassReference.of(EcasClient.class), null, null);
      ConnectionSpecKey qualifier = Preconditions.named("sharedPreferences");
      return new RestService(ecasClient, (PreferenceStore) $this$single.resolve(ClassReference.of(PreferenceStore.class), qualifier, null));
   }
}
