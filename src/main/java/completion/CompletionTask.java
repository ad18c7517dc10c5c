package completion;

/** Runs after a response was delivered. */
public interface CompletionTask extends Runnable {
}
