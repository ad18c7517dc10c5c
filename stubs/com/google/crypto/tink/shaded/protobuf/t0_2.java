// Stand-in for the shaded protobuf schema helper: builds and checks the nested level chains of the schema checks.
package com.google.crypto.tink.shaded.protobuf;

public final class t0_2 {
   private t0_2() {
   }

   private static final class Level {
      final Class<?> elementType;
      final Object inner;
      int number;

      Level(Class<?> elementType, Object inner) {
         this.elementType = elementType;
         this.inner = inner;
      }
   }

   /** Makes one level of {@code elementType} around {@code inner}. */
   public static Object o(Class<?> elementType, Object inner) {
      return new Level(elementType, inner);
   }

   /** Numbers a level made by {@link #o}. */
   public static Object g(Object level, int number) {
      ((Level) level).number = number;
      return level;
   }

   /** Checks a finished chain: below the unnumbered outermost level, numbers fall by one down to 2 at the innermost level. */
   public static void w(Object chain) {
      Level level = (Level) chain;
      int expected = -1;
      while (level.inner instanceof Level) {
         Level next = (Level) level.inner;
         if (expected != -1 && next.number != expected) {
            throw new IllegalStateException("level " + next.number + " where " + expected + " was expected");
         }
         expected = next.number - 1;
         level = next;
      }
      if (expected != -1 && expected != 1) {
         throw new IllegalStateException("innermost level numbered " + (expected + 1) + ", not 2");
      }
   }
}
