package app.datastore

/** One snapshot of the store's cached data; [version] orders data snapshots. */
sealed class StoreState(val version: Int)

class DataState(val value: Any?, version: Int) : StoreState(version)

class ReadFailedState(val exception: Throwable, version: Int) : StoreState(version)

/** The closed store: it replaces every other state and is never replaced. */
class FinalState(val exception: Throwable) : StoreState(Int.MAX_VALUE)

/** The state before the first read. */
class UninitializedState private constructor() : StoreState(-1) {
    companion object {
        val INSTANCE = UninitializedState()
    }
}
