/*
 * Holds one parser output, which is null until setResult stores it; a later set replaces it.
 */
package feedmodel

/**
 * What a feed's parser made of the fetched body.
 */
class HandlerResult<T> {
    private var result: T? = null

    fun setResult(result: T) {
        this.result = result
    }

    fun getResult(): T? = result
}
