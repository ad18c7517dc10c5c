package functions;

import mediacommon.ParserException;
import upstream.ResponseParser;
import util.TimeUtil;

/** Kind 14, the only one, reads an xs:dateTime from a timing response. */
public class Transformer implements ResponseParser {
    public Transformer(int kind) {
    }

    @Override
    public long parse(String body) throws ParserException {
        return TimeUtil.parseXsDate(body);
    }
}
