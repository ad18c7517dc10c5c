package app.datastore

/** One snapshot of the store's cached data; [version] orders data snapshots. */
sealed class StoreState(@JvmField val version: Int)

class DataState(@JvmField val value: Any?, version: Int) : StoreState(version)

class ReadFailedState(@JvmField val exception: Throwable, version: Int) : StoreState(version)

/** The closed store: it replaces every other state and is never replaced. */
class FinalState(@JvmField val exception: Throwable) : StoreState(Int.MAX_VALUE)

/** The state before the first read. */
class UninitializedState private constructor() : StoreState(-1) {
    companion object {
        @JvmField
        val INSTANCE = UninitializedState()
    }
}
