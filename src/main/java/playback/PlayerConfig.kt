/*
 * Base configuration; its constructor parameters are not stored as properties.
 */
package playback

abstract class PlayerConfig(
  enabled: Boolean,
  bufferTimeout: Long,
  minBufferCount: Int
) {
  companion object
}
