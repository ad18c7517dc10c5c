/*
 * Declares a check that receives a value and a context object.
 */
package spec;

public interface SpecCheck {
   void check(Object value, Object context);
}
