/*
 * Sends all app and SDK logging to android.util.Log. The many entry points differ only in name and
 * argument order. Each one reduces to the level methods v, d, i, w and e, and log maps to d. Every
 * tag goes through tagOf, so a caller can pass itself as the tag and is logged under its class
 * name.
 */
package logging

import android.util.Log

/**
 * The one logger of the app and the SDK. The tag is either a String or an object, in which case
 * the object's class simple name is used.
 */
object AppLogger {

    /** The logger itself, for the calls that name it as their first argument. */
    val instance: AppLogger get() = this

    /**
     * A String tag is used as it is. Any other object gives its class's simple name; for example,
     * passing PlaybackManager gives "PlaybackManager".
     */
    private fun tagOf(tag: Any): String = tag as? String ?: tag.javaClass.simpleName

    @JvmStatic
    fun v(tag: Any, message: String) {
        Log.v(tagOf(tag), message)
    }

    @JvmStatic
    fun d(tag: Any, message: String) {
        Log.d(tagOf(tag), message)
    }

    @JvmStatic
    fun i(tag: Any, message: String) {
        Log.i(tagOf(tag), message)
    }

    @JvmStatic
    fun w(tag: Any, message: String) {
        Log.w(tagOf(tag), message)
    }

    /**
     * Here the throwable comes second, while the e overload below takes it last. Both hand it to
     * Log as the third argument, so its stack trace is printed.
     */
    @JvmStatic
    fun w(tag: Any, throwable: Throwable, message: String) {
        Log.w(tagOf(tag), message, throwable)
    }

    @JvmStatic
    fun e(tag: Any, message: String) {
        Log.e(tagOf(tag), message)
    }

    @JvmStatic
    fun e(tag: Any, throwable: Throwable, message: String) {
        Log.e(tagOf(tag), message, throwable)
    }

    @JvmStatic
    fun e(tag: Any, message: String, throwable: Throwable) {
        Log.e(tagOf(tag), message, throwable)
    }

    /**
     * log writes at debug level, the same as d.
     */
    @JvmStatic
    fun log(tag: Any, message: String) {
        Log.d(tagOf(tag), message)
    }

    @JvmStatic
    fun log(tag: Any, message: String, throwable: Throwable) {
        Log.d(tagOf(tag), message, throwable)
    }

    @JvmStatic
    fun debug(tag: Any, message: String) = d(tag, message)

    @JvmStatic
    fun logDebug(tag: Any, message: String) = d(tag, message)

    @JvmStatic
    fun info(tag: Any, message: String) = i(tag, message)

    @JvmStatic
    fun warn(tag: Any, message: String) = w(tag, message)

    @JvmStatic
    fun warning(tag: Any, message: String) = w(tag, message)

    @JvmStatic
    fun error(tag: Any, message: String) = e(tag, message)

    @JvmStatic
    fun error(tag: Any, throwable: Throwable, message: String) = e(tag, throwable, message)

    @JvmStatic
    fun logError(tag: Any, message: String) = e(tag, message)

    @JvmStatic
    fun logError(tag: Any, message: String, throwable: Throwable) = e(tag, message, throwable)

    @JvmStatic
    fun logException(tag: Any, message: String, throwable: Throwable) = e(tag, message, throwable)

    /**
     * These call the logger they are given. Since AppLogger is a single object, that is always
     * this same logger.
     */
    fun debug(logger: AppLogger, tag: Any, message: String) = logger.d(tag, message)

    fun warning(logger: AppLogger, tag: Any, message: String) = logger.w(tag, message)

    /** The Java form of the calls: the logger first, then a flag and a mask that change nothing. */
    @JvmStatic
    fun log(logger: AppLogger, tag: Any, message: String, flag: Boolean, mask: Int) = logger.d(tag, message)

    /**
     * flag and mask are ignored. logDebug logs at debug level and logError at error level.
     */
    @JvmStatic
    fun logDebug(logger: AppLogger, tag: Any, message: String, flag: Boolean, mask: Int) = logger.d(tag, message)

    @JvmStatic
    fun logError(logger: AppLogger, tag: Any, message: String, flag: Boolean, mask: Int) = logger.e(tag, message)
}

/** The same logger under the name that the player code uses. */
typealias Logger = AppLogger
