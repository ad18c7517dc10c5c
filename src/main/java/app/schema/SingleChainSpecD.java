package app.schema;

import com.google.crypto.tink.shaded.protobuf.t0_2;
import spec.CheckContext;
import spec.SpecCheck;

public final class SingleChainSpecD implements SpecCheck {
   public static final SingleChainSpecD INSTANCE = new SingleChainSpecD();

   static {
      // Runs once at class initialization. Numbers count outward from ChainRoot(1) to 2, across
      // two ChainElement.class levels.
      t0_2.w(t0_2.o(ChainElement.class, t0_2.g(t0_2.o(ChainElement.class, new ChainRoot(1)), 2)));
   }

   @Override
   public final void check(Object value, Object context) {
      // A non-null value throws before the context is looked at.
      if (value != null) {
         throw new ClassCastException();
      } else {
         // Every input is rejected; a context of the wrong type fails the cast first.
         CheckContext checkContext = (CheckContext) context;
         throw new NullPointerException();
      }
   }
}
