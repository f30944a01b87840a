/*
 * Declares a marker type that adds no members to PlayerListener.
 */
package playback

interface DefaultImpls : PlayerListener
