package adplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import com.google.android.exoplayer2.upstream.DataSource;

import context.AppContextHolder;

import kotlin.jvm.internal.Intrinsics;

final class RawResourceSourceFactory implements DataSource.Factory {
    public static final RawResourceSourceFactory instance = new RawResourceSourceFactory();

    @Override
    public DataSource createDataSource() {
        Context context = AppContextHolder.INSTANCE.getContext();
        // A context is needed on each call. Without one, the method throws a NullPointerException.
        if (context == null) {
            Intrinsics.throwNpe();
        }
        return new RawResourceDataSource(context);
    }
}
