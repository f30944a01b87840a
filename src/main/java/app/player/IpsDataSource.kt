package app.player

import android.content.Context
import com.google.android.exoplayer2.upstream.ContentDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec

/**
 * Reads an IPS uri (a content provider's input stream) given by its data spec.
 */
class IpsDataSource(context: Context, val dataSpec: DataSpec) : DataSource by ContentDataSource(context)
