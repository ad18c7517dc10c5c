package app.schema;

/** The element type of each level of a schema chain. */
public final class ChainElement {
   private ChainElement() {
   }
}
