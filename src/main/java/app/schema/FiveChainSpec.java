/*
 * Builds a deeply nested ChainElement value once, during class initialization, and passes it to
 * t0_2.w. The shared INSTANCE implements SpecCheck, and its check throws on every path.
 */
package app.schema;

import com.google.crypto.tink.shaded.protobuf.t0_2;
import spec.CheckContext;
import spec.SpecCheck;

public final class FiveChainSpec implements SpecCheck {
   /**
    * Static initializers run in textual order, so this instance exists before the block below
    * runs.
    */
   public static final FiveChainSpec INSTANCE = new FiveChainSpec();

   static {
      // Read inside out: ChainRoot(1) passes through six o calls, with g between each pair taking
      // 2 up to 6. A throw here fails class initialization.
      t0_2.w(
         t0_2.o(
            ChainElement.class,
            t0_2.g(
               t0_2.o(
                  ChainElement.class,
                  t0_2.g(
                     t0_2.o(
                        ChainElement.class,
                        t0_2.g(
                           t0_2.o(
                              ChainElement.class,
                              t0_2.g(t0_2.o(ChainElement.class, t0_2.g(t0_2.o(ChainElement.class, new ChainRoot(1)), 2)), 3)
                           ),
                           4
                        )
                     ),
                     5
                  )
               ),
               6
            )
         )
      );
   }

   @Override
   public final void check(Object value, Object context) {
      // A non-null value throws without reading context; with a null value, a null context passes
      // the cast.
      if (value != null) {
         throw new ClassCastException();
      } else {
         // Every input is rejected; a context of the wrong type fails the cast first.
         CheckContext checkContext = (CheckContext) context;
         throw new NullPointerException();
      }
   }
}
