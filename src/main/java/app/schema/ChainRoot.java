package app.schema;

/** The innermost item of every schema chain; the levels around it are numbered outward from it. */
public final class ChainRoot {
   public final int number;

   public ChainRoot(int number) {
      this.number = number;
   }
}
