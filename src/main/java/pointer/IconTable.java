package pointer;

import java.util.HashMap;

/** Cursor names to system pointer type ids. */
public class IconTable extends HashMap<String, Integer> {
}
