package network;

import completion.CompletionTask;

import request.NetworkRequest;

import response.NetworkResponse;

/** Hands the response to the request's listener, then runs the completion task if there is one. */
public class ResponseRunnable implements Runnable {
    private final NetworkRequest request;
    private final NetworkResponse response;
    private final CompletionTask task;

    public ResponseRunnable(NetworkRequest request, NetworkResponse response, CompletionTask task, int kind) {
        this.request = request;
        this.response = response;
        this.task = task;
    }

    @Override
    public void run() {
        request.listener.accept(response);
        if (task != null) {
            task.run();
        }
    }
}
