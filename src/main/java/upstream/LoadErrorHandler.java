package upstream;

import java.io.IOException;

/** An error the load error handler treats as final; never retried. */
public class LoadErrorHandler extends IOException {
}
