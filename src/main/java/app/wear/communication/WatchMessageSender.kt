/*
 * Sends Parcelable watch messages to connected nodes through the Play services Wearable API. The
 * blocking Tasks.await calls run on the IO dispatcher.
 */
package app.wear.communication

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import android.os.Parcel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WatchMessageSender(private val appContext: Context) {

    /**
     * The message is marshalled into bytes, or into an empty array when it is null, before any
     * node lookup. If nodeId is connected, only that node gets the message. If nodeId is null or
     * not connected, every connected node gets it, and with no nodes nothing is sent.
     */
    suspend fun sendMessage(path: String, nodeId: String?, message: WatchMessage?) = withContext(Dispatchers.IO) {
        val nodeSet: MutableSet<String> = mutableSetOf()
        val nodeListTask = Wearable.getNodeClient(appContext).getConnectedNodes()
        val byteArray = message?.let {
            val parcel = Parcel.obtain()
            it.writeToParcel(parcel, 0)
            parcel.marshall().also {
                parcel.recycle()
            }
        } ?: ByteArray(0)
        // Any failure while listing nodes or sending ends the call quietly, and with several
        // nodes, those after a failed send are not tried.
        try {
            val nodes = Tasks.await<List<Node>>(nodeListTask)
            for (node in nodes) {
                nodeSet.add(node.id)
            }
            if (nodeSet.isNotEmpty()) {
                if (nodeId != null && nodeSet.contains(nodeId))
                    Tasks.await<Int>(
                        Wearable.getMessageClient(appContext).sendMessage(
                            nodeId,
                            path,
                            byteArray
                        )
                    )
                else {
                    for (node in nodeSet) {
                        Tasks.await<Int>(Wearable.getMessageClient(appContext).sendMessage(node, path, byteArray)
                        )
                    }
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Returns null rather than an empty list when the lookup throws, so callers can tell a failure
     * apart from having no connected watches.
     */
    suspend fun getConnectedWearables() : List<Node>? = withContext(Dispatchers.IO) {
        try {
            return@withContext Tasks.await<List<Node>>(Wearable.getNodeClient(appContext).getConnectedNodes())
        } catch (exception: Exception) {
        }
        return@withContext null
    }
}
