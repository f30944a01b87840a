/*
 * Empty abstract base that leaves StateListener's members to subclasses.
 */
package extension

import playback.StateListener

abstract class AbstractExtension<PConfig> : StateListener {

}
