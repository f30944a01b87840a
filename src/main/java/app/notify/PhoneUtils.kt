package app.notify

import android.content.pm.ApplicationInfo
import android.os.Looper
import appcontext.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.AppLogger

object PhoneUtils {

    /** The one instance, for the callers that name it. */
    val instance: PhoneUtils get() = this

    /**
     * Runs the given block and blocks until it returns. On the main thread the block runs in place;
     * on any other thread it is dispatched to the main looper.
     *  @param block The block to run, must be a suspend function.
     *  @return The result of the block, if any.
     *  @throws RuntimeException if called from a non-main thread in a debuggable build.
     */
    fun <T> runIfOnMainThread(block: suspend CoroutineScope.() -> T): T {
        // On the main thread the block runs in place, since dispatching to the main looper while
        // blocking that thread would never return.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // noinspection BlockingMethodInNonBlockingContext
            return runBlocking(block = block)
        }

        // Only debuggable builds throw; release builds log the misuse and still run the block.
        if (PhoneUtils.isDebuggable()) {
            throw RuntimeException("This method should be called on the main thread")
        }

        AppLogger.log(
            "Utils",
            "This method should be called on the main thread",
            RuntimeException("This method should be called on the main thread")
        )
        // The calling thread stays blocked until the block finishes on the main looper.
        val handlerDispatcher =
            android.os.Handler(Looper.getMainLooper()).asCoroutineDispatcher("MainThreadHandlerDispatcher")
        return runBlocking(block = { withContext(handlerDispatcher, block) })

    }

    /**
     * Queues the block on the main looper and returns at once, from any thread.
     *  @param block The block to run, must be a suspend function.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch(block = block)

    /** Whether the application is marked as debuggable. */
    fun isDebuggable(): Boolean {
        // A missing context counts as not debuggable.
        val applicationInfo = AppContextHolder.getContext()?.applicationInfo
        return applicationInfo != null &&
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

}

/** PhoneUtils under the name of its main-thread role, as the ad managers import it. */
typealias MainThreadRunner = PhoneUtils
