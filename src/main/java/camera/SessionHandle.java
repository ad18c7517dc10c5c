package camera;

import channel.ResultSink;

/** A camera session with its handler; as a message reply, handler is the host's reply sink. */
public class SessionHandle {
    public final Object session;
    public Object handler;

    public SessionHandle(Object session, Object handler) {
        this.session = session;
        this.handler = handler;
    }

    public void send(Object reply) {
        ((ResultSink) handler).success(reply);
    }
}
