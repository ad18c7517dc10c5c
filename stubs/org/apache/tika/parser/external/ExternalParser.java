// Stand-in for Tika's external parser under the member names called here.
package org.apache.tika.parser.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalParser {
    /** Feeds the stream to the process's standard input, then closes it. */
    public static void b(Process process, InputStream stream) {
        try (OutputStream stdin = process.getOutputStream()) {
            stream.transferTo(stdin);
        } catch (IOException ignored) {
            // The process may exit before reading all its input.
        }
    }
}
