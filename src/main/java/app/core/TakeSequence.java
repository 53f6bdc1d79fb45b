/*
 * Lazy sequence view that skips the first count elements of another sequence and yields the rest.
 * Nothing from the source is read until iteration begins.
 */
package app.core;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class TakeSequence<T> implements LazySequence<T>, DroppableSequence<T> {
   public final LazySequence<T> sequence;
   public final int count;

   public TakeSequence(LazySequence<? extends T> sequence, int count) {
      Intrinsics.checkNotNullParameter(sequence, "sequence");
      this.sequence = (LazySequence<T>) sequence;
      this.count = count;
      // A negative count is rejected, and a count of zero makes the sequence yield every element.
      boolean isValid = count >= 0;

      if (!isValid) {
         String message = "count must be non-negative, but was " + count + ".";
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public LazySequence<T> drop(int count) {
      // Chained drops merge into one view: skipping 3 and then 2 gives a single view that skips 5
      // of the source. If the sum overflows int and goes negative, this view is wrapped instead,
      // so the two skips apply one after the other.
      int total = this.count + count;
      return total < 0 ? new TakeSequence<>(this, count) : new TakeSequence<>(this.sequence, total);
   }

   @Override
   public Iterator<T> iterator() {
      final class DropIterator implements Iterator<T>, ReadOnlyMarker {
         public final Iterator<T> iterator;
         public int remaining;

         public DropIterator(TakeSequence<T> source) {
             this.iterator = source.sequence.iterator();
             this.remaining = source.count;
         }

         /**
          * Skipping waits for the first hasNext or next call and runs only once, since remaining
          * stays at zero afterward. A source shorter than count yields nothing.
          */
         public final void skipRemaining() {
             while(true) {
                 if (remaining > 0 && this.iterator.hasNext()) {
                     this.iterator.next();
                     --remaining;
                     continue;
                 }

                 return;
             }
         }

         @Override
         public final boolean hasNext() {
             this.skipRemaining();
             return this.iterator.hasNext();
         }

         @Override
         public final T next() {
             this.skipRemaining();
             return this.iterator.next();
         }

         @Override
         public final void remove() {
             throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      }
      return new DropIterator(this);
   }
}
