package datasource;

import java.io.IOException;

/** An HTTP error response; never retried. */
public class HttpException extends IOException {
}
