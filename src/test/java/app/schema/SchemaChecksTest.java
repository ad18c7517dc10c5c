/*
 * Loads each of the nineteen SpecCheck singletons and confirms that check fails on every input it
 * is given. A string value and a non-context second argument both fail with ClassCastException,
 * while a null value with a real context fails with NullPointerException.
 */
package app.schema;

import static org.junit.Assert.assertThrows;

import java.util.List;
import org.junit.Test;
import spec.CheckContext;
import spec.SpecCheck;

public class SchemaChecksTest {
   @Test
   public void everyCheckLoadsAndRejectsEveryValue() {
      List<SpecCheck> checks = List.of(
            SingleChainSpecA.INSTANCE, SingleChainSpecB.INSTANCE, SingleChainSpecC.INSTANCE,
            SingleChainSpecD.INSTANCE, SingleChainSpecE.INSTANCE, SingleChainSpecF.INSTANCE,
            SingleChainSpecG.INSTANCE, SingleChainSpecH.INSTANCE, DoubleChainSpec.INSTANCE,
            DoubleChainSpecB.INSTANCE, DoubleChainSpecC.INSTANCE, DoubleChainSpecD.INSTANCE,
            DoubleChainSpecE.INSTANCE, TripleChainSpecA.INSTANCE, TripleChainSpecB.INSTANCE,
            TripleChainSpecC.INSTANCE, TripleChainSpecD.INSTANCE, QuadChainSpec.INSTANCE,
            FiveChainSpec.INSTANCE);
      CheckContext context = new CheckContext() { };
      for (SpecCheck check : checks) {
         assertThrows(ClassCastException.class, () -> check.check("value", context));
         // A null value with the wrong context type still gives ClassCastException, so the context
         // cast happens before the value is dereferenced.
         assertThrows(ClassCastException.class, () -> check.check(null, "not a context"));
         assertThrows(NullPointerException.class, () -> check.check(null, context));
      }
   }
}
