/*
 * Wraps one ExecutorService, exposed as diskWrite, for callers that queue disk writes.
 */
package worker

import java.util.concurrent.ExecutorService

class Workers(val diskWrite: ExecutorService)
