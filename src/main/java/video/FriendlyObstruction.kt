package video

import android.view.View
import com.ad.core.video.ObstructionPurpose

/** A view over an ad video view that belongs to the player (controls, close button). */
class FriendlyObstruction(val view: View, val purpose: ObstructionPurpose, val description: String?)
