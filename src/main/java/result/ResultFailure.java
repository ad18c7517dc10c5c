package result;

/** A failed result: the continuation resumes with exception. */
public class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
