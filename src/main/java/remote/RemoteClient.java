/*
 * A BaseClient bound to a RemoteService, which is passed straight to the superclass.
 */
package remote;

import clients.BaseClient;

public class RemoteClient extends BaseClient {
    public RemoteClient(RemoteService service) {
        super(service);
    }
}
