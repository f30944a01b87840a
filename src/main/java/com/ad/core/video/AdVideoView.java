/*
 * onAttachedToWindow registers with AdVideoViewManager and builds an AdVideoModel from getId() at
 * that moment; onDetachedFromWindow undoes both, so surface, state, touch and click events reach a
 * model only while attached. The model answers through the AdVideoEventListener methods:
 * onSizeChanged feeds the aspect-ratio fit in onMeasure, onSourceChanged sets the click-through
 * URL, and the rest do nothing. state outlives the model and is replayed to each new one.
 */
package com.ad.core.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import ad.video.AdVideoPlayerCallback;
import ad.video.AdVideoModel;
import video.AdVideoViewManager;
import video.FriendlyObstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * Host view of a video ad. Its id is the video view id an ad manager names: while attached, the
 * view's surface is bound to that manager's player through AdVideoManager. The surface keeps the
 * video's aspect ratio; a click fires the ad's click-through tracking and opens its click-through.
 */
public class AdVideoView extends FrameLayout implements SurfaceHolder.Callback, AdVideoPlayerCallback.AdVideoEventListener {
    private final SurfaceView surfaceView;
    /**
     * Non-null only between attach and detach, so every use checks for null.
     */
    private AdVideoModel model;
    private AdVideoState state = AdVideoState.NORMAL;
    /**
     * Zero until onSizeChanged reports the video's size; while either is zero the surface keeps
     * the full-size measure from super.onMeasure.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Null when no ad is playing; a click then only makes the tracking calls.
     */
    private String clickThrough;
    private final List<FriendlyObstruction> friendlyObstructionList = new ArrayList<>();

    public AdVideoView(Context context) {
        this(context, null);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Gravity.CENTER keeps a fitted surface centred, leaving equal bars on both sides.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model != null) {
                    model.onClick();
                }
                AdVideoViewManager.INSTANCE.onClick(getId());
                if (clickThrough != null) {
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens the link; the click itself was tracked.
                    }
                }
            }
        });
    }

    public AdVideoState getState() {
        return state;
    }

    /** The views over this one that measurement should not count as hiding the ad. */
    public List<FriendlyObstruction> getFriendlyObstructionList() {
        // Returns the list itself, so callers add and remove obstructions on it directly.
        return friendlyObstructionList;
    }

    /**
     * Expanding or collapsing is tracked for the playing ad; the player gets the new state.
     */
    public void setState(AdVideoState state) {
        // Kept even while detached; onAttachedToWindow passes it to the next model.
        this.state = state;
        if (model != null) {
            model.onVideoStateChanged(state);
        }
        AdVideoViewManager.INSTANCE.onStateChanged(getId(), state);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdVideoViewManager.INSTANCE.register(this);
        model = new AdVideoModel(getId());
        model.setListener(this);
        model.attach();
        model.onVideoStateChanged(state);
        // surfaceCreated drops a surface that appears while no model exists, so a surface that is
        // already valid is handed over here.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            model.onSurfaceCreated(surfaceView.getHolder().getSurface());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (model != null) {
            // Runs the attach steps in reverse and clears the listener set at attach.
            model.onSurfaceDestroyed();
            model.detach();
            model.setListener(null);
            model = null;
        }
        AdVideoViewManager.INSTANCE.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (model != null) {
            model.dispatchTouchEvent(event);
        }
        // The model's handling does not change the return, so clicks still reach the
        // OnClickListener.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The surface is fitted inside the view at the video's aspect ratio.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Cross-multiplied in long to avoid overflow. Example: a 1920x1080 video in a
            // 1000x1000 view gives 1920000 > 1080000, so height = 1000*1080/1920 = 562 and the
            // surface is 1000x562.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                // Example: a 1080x1920 video in a 1000x1000 view gives width = 1000*1080/1920 =
                // 562.
                width = (int) ((long) height * videoWidth / videoHeight);
            }
            // Only the surface is remeasured; the view keeps its own measured size.
            surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (model != null) {
            model.onSurfaceCreated(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (model != null) {
            model.onSurfaceDestroyed();
        }
    }

    @Override
    public void onAttached(int videoId) {
    }

    @Override
    public void onMuteChanged(int videoId, boolean muted) {
    }

    @Override
    public void onSizeChanged(int videoId, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Reruns onMeasure with the new ratio.
        requestLayout();
    }

    @Override
    public void onSourceChanged(int videoId, String sourceUrl) {
        // AdVideoManager passes the playing ad's click-through URL, or null once it ends.
        clickThrough = sourceUrl;
    }

    @Override
    public void onPlay(int videoId) {
    }

    @Override
    public void onResumed(int videoId) {
    }

    @Override
    public void onStop(int videoId) {
    }

    @Override
    public void onProgress(int videoId) {
    }

    @Override
    public void onDetached(int videoId) {
    }
}
