/*
 * Gives models read by Gson a hook to complete their state afterwards.
 */
package postprocessing

/**
 * A model that finishes itself after Gson has read it.
 */
interface PostProcessable {
    fun gsonPostProcess()
}
