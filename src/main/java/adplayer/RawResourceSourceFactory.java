package adplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import i9.l_2;

import context.AppContextHolder;

import zw.k_2;

/**
 * One shared instance. Each call builds a new RawResourceDataSource on the application context.
 */
final class RawResourceSourceFactory implements l_2.a_2 {
    public static final RawResourceSourceFactory instance = new RawResourceSourceFactory();

    @Override
    public l_2 a() {
        Context context = AppContextHolder.INSTANCE.getContext();
        if (context == null) {
            k_2.n();
        }
        return new RawResourceDataSource(context);
    }
}
