/*
 * Holds a coroutine context plus two parallel arrays of one given size, values and thread context
 * elements, with an index cursor that starts at zero.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class IndexedArgs {
   public final CoroutineContext context;
   public final Object[] values;
   public final ThreadContextElement<Object>[] fields;
   public int index;

   public IndexedArgs(CoroutineContext context, int size) {
      this.context = context;
      this.values = new Object[size];
      this.fields = new ThreadContextElement[size];
   }
}
