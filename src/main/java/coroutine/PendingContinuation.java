package coroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import result.ResultFailure;

/** A suspended call waiting for its result; a ResultFailure resumes it with the failure. */
public class PendingContinuation {
    private final Continuation<Object> continuation;

    public PendingContinuation(Continuation<Object> continuation) {
        this.continuation = continuation;
    }

    public void resumeWith(Object result) {
        continuation.resumeWith(result instanceof ResultFailure
                ? ResultKt.createFailure(((ResultFailure) result).exception) : result);
    }
}
