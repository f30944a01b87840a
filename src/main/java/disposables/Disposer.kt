package disposables

/** Releases something held, e.g. a subscription or a loaded ad. */
fun interface Disposer {
    fun dispose()
}
