package clients;

/** A client bound to a service proxy. */
public class BaseClient {
    private final Object service;

    public BaseClient(Object service) {
        this.service = service;
    }

    public Object getService() {
        return service;
    }
}
