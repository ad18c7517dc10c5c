package mediacommon;

import java.io.IOException;

/** Media text or data that could not be parsed. */
public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParserException malformed(String message, Throwable cause) {
        return new ParserException(message, cause);
    }
}
