package upstream;

import mediacommon.ParserException;

/** Reads a time in epoch ms from a loaded response body. */
public interface ResponseParser {
    long parse(String body) throws ParserException;
}
