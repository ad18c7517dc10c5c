/*
 * Trims the body and parses it as an offset date-time, so "2024-05-01T10:00:00Z" gives
 * 1714557600000; a time without an offset fails and becomes a ParserException that keeps the
 * cause.
 */
package dash;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

import mediacommon.ParserException;
import upstream.ResponseParser;

/** Reads an ISO 8601 time, such as 2024-05-01T10:00:00Z, from a timing response. */
public class UtcTimingParser implements ResponseParser {
    @Override
    public long parse(String body) throws ParserException {
        try {
            return OffsetDateTime.parse(body.trim()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw ParserException.malformed("Invalid ISO 8601 time: " + body, e);
        }
    }
}
