package text;

public final class TextCase {
    private static final String[] NAMES = ("Accept Allow Authorization Bandwidth Blocksize Cache-Control Connection"
            + " Content-Base Content-Encoding Content-Language Content-Length Content-Location Content-Type CSeq Date"
            + " Expires Location Proxy-Authenticate Proxy-Require Public Range RTP-Info RTCP-Interval Scale Session"
            + " Speed Supported Timestamp Transport User-Agent Via WWW-Authenticate").split(" ");

    /** The standard spelling of a known header name, whatever its case; any other name unchanged. */
    public static String normalize(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        return name;
    }
}
