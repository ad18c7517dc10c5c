package tasks;

import java.util.concurrent.CompletableFuture;

/** The result of a task, completed by whoever runs it. */
public class TaskSource extends CompletableFuture<Object> {
}
