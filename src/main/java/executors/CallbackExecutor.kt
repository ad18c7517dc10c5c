package executors

import java.util.concurrent.Executor

/** Kind 1 runs each callback at once on the calling thread. */
class CallbackExecutor(kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}
