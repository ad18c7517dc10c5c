package channel;

/** The reply slot of a platform method call. */
public interface ResultSink {
    void success(Object result);

    void error(String code, String message, Object details);
}
