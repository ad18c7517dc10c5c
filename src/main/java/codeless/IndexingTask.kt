package codeless

import app.dispatch2.TaskRunnable
import java.util.TimerTask

/** One indexing step: takes the current view-tree text from [tree] and indexes it. */
class IndexingTask(private val indexer: ViewTreeIndexer, private val tree: () -> String?) : TimerTask() {
    override fun run() {
        TaskRunnable(9, tree(), indexer).run()
    }
}
