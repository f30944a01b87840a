/*
 * Hands out main-thread schedulers that all post through one handler.
 */
package schedulers

import android.os.Handler
import android.os.Looper

object Schedulers {

    /**
     * Created only when work first has to be posted from another thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs at once on the main thread, else posts there. */
    fun mainThread(): Scheduler = Scheduler { work ->
        if (Looper.myLooper() == Looper.getMainLooper()) work.run() else mainHandler.post(work)
    }
}
