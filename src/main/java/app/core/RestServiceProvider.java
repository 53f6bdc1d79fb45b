/*
 * Koin definition written as a two-argument Kotlin function object: it resolves the unqualified
 * EcasClient and the named PreferenceStore from the scope and wraps both in a new RestService.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.scope.Scope;

/**
 * Two-argument factory; the list argument is checked but unused. It pairs the resolved EcasClient
 * with the PreferenceStore bound under "sharedPreferences".
 */
public final class RestServiceProvider extends Lambda implements Function2 {
   public static final RestServiceProvider INSTANCE = new RestServiceProvider();

   public RestServiceProvider() {
      // Arity 2 tells the Kotlin runtime that this lambda takes two arguments.
      super(2);
   }

   @Override
   public final Object invoke(Object o1, Object o2) {
      Scope scope = (Scope) o1;
      ParametersHolder parameters = (ParametersHolder) o2;
      // A null scope or parameters object throws here; the names only label the exception message.
      Intrinsics.checkNotNullParameter(scope, "$this$single");
      Intrinsics.checkNotNullParameter(parameters, "it");
      // No qualifier and no parameters: this is the EcasClient bound without a name.
      EcasClient ecasClient = (EcasClient) scope.get(Reflection.getOrCreateKotlinClass(EcasClient.class), null, null);
      StringQualifier qualifier = QualifierKt.named("sharedPreferences");
      return new RestService(ecasClient, (PreferenceStore) scope.get(Reflection.getOrCreateKotlinClass(PreferenceStore.class), qualifier, null));
   }
}
