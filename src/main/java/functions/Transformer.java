package functions;

import mediacommon.ParserException;
import upstream.ResponseParser;
import util.TimeUtil;

/** Kind 14, the only one, reads an xs:dateTime from a timing response. */
public class Transformer implements ResponseParser {
    private final int kind;

    public Transformer(int kind) {
        this.kind = kind;
    }

    @Override
    public long parse(String body) throws ParserException {
        if (kind != 14) {
            throw new IllegalStateException("No time reader of kind " + kind);
        }
        return TimeUtil.parseXsDate(body);
    }
}
