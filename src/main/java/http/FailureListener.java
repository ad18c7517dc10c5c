package http;

import java.lang.reflect.Type;

/** Adapts a call to what the service method returns. */
public interface FailureListener {
    Type responseType();

    Object adapt(Call call);
}
