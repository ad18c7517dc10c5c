/*
 * Builds a nested ChainElement value during class initialization and passes it to t0_2.w;
 * INSTANCE's check never completes normally.
 */
package app.schema;

import com.google.crypto.tink.shaded.protobuf.t0_2;
import spec.CheckContext;
import spec.SpecCheck;

public final class TripleChainSpecC implements SpecCheck {
   public static final TripleChainSpecC INSTANCE = new TripleChainSpecC();

   static {
      // Read inside out: ChainRoot(1) goes through four o calls, with g between them taking 2, 3,
      // then 4. A throw here fails class initialization.
      t0_2.w(
         t0_2.o(
            ChainElement.class,
            t0_2.g(
               t0_2.o(
                  ChainElement.class,
                  t0_2.g(t0_2.o(ChainElement.class, t0_2.g(t0_2.o(ChainElement.class, new ChainRoot(1)), 2)), 3)
               ),
               4
            )
         )
      );
   }

   @Override
   public final void check(Object value, Object context) {
      // A non-null value throws before context is read; a null context passes the cast.
      if (value != null) {
         throw new ClassCastException();
      } else {
         // Every input is rejected; a context of the wrong type fails the cast first.
         CheckContext checkContext = (CheckContext) context;
         throw new NullPointerException();
      }
   }
}
