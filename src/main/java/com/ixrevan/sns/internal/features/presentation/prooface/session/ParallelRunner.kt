/*
 * Races two suspending blocks and returns the value of whichever finishes first; runParallel only
 * forwards to the scoped version.
 */
@file:JvmName("ParallelRunner")

package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

suspend fun runParallel(first: suspend () -> Any?, second: suspend () -> Any?): Any? = runParallelScoped(first, second)

// Runs both blocks concurrently, returns the first finished result and cancels the other block
suspend fun runParallelScoped(first: suspend () -> Any?, second: suspend () -> Any?): Any? = coroutineScope {
    val firstDeferred = async { first() }
    val secondDeferred = async { second() }

    // If both are ready at once, select picks the first clause; a block that throws fails the
    // whole scope rather than losing the race.
    val result = select {
        firstDeferred.onAwait { result ->
            result
        }
        secondDeferred.onAwait { result ->
            result
        }
    }

    // Without this, coroutineScope would wait for the slower block to finish before returning.
    coroutineContext.cancelChildren()

    result
}
