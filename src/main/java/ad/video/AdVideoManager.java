/*
 * Connects ad video views, held as AdVideoModel objects, to the players and ads of ad managers,
 * all keyed by an integer video view id. The single instance subscribes to TrackerData ad events
 * in its constructor, and views join or leave through registerAdVideo and removeAdVideo. Attached
 * stores the manager's player, ViewEvent records the ad and passes the view's surface and ad data
 * on, CompletedEvent clears them, and Reset unlinks the player. A surface reaches a player only if
 * Attached stored that player before ViewEvent or before the view registered. Size changes from a
 * player are matched back to a video id by scanning the stored players.
 */
package ad.video;

import android.view.Surface;

import com.ad.core.video.AdVideoState;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ad.manager.AdEvent;
import ad.manager.AdEventListener;
import ad.manager.AdManager;
import ad.manager.TrackerData;
import ad.manager.VastAd;
import ad.player.AdEvents;
import ad.player.AdPlayer;

/**
 * Manager the video ads
 */
public final class AdVideoManager implements AdEventListener, AdPlayer.PlayerListener {

    /**
     * Created eagerly, so loading the class also subscribes it to TrackerData; this same object is
     * the listener added to and removed from players.
     */
    public final static AdVideoManager instance = new AdVideoManager();

    /**
     * The three maps are static and shared by every caller, keyed by the id that
     * AdManager.getVideoViewId() returns; insertion order decides which id the scan in
     * onVideoSizeChanged finds first.
     */
    private final static Map<Integer, AdVideoModel> adVideoModels = new LinkedHashMap<>();
    /**
     * Weak references do not keep players alive; a cleared reference is treated the same as having
     * no player.
     */
    private final static Map<Integer, WeakReference<AdPlayer>> playersById = new LinkedHashMap<>();
    /**
     * Holds the last ad seen per id, so a view that registers later can be given it.
     */
    private final static Map<Integer, VastAd> adsById = new LinkedHashMap<>();

    private AdVideoManager() {
        // Follows the ad events of every manager TrackerData follows.
        TrackerData.INSTANCE.addListener(this);
    }

    @Override
    public void onAdManager(AdManager adBaseManagerForModules) {
    }

    @Override
    public void onAdEvent(AdEvent event) {
        AdEvents.AdEventType type = event.getType();

        // Binds the event's manager to a registered view and remembers the manager's player under
        // the view id.
        if (type.equals(AdEvents.AdEventType.CommonEventTypes.Attached.INSTANCE)) {
            // The id comes back as Object and is cast to Number, so a value such as 7L becomes 7;
            // a null id makes the event a no-op.
            Object number = event.getAdManager().getVideoViewId();

            if (number != null) {
                int videoId = ((Number) number).intValue();
                AdVideoModel videoView = adVideoModels.get(videoId);

                if (videoView != null) {
                    videoView.setAdContext(event.getAdManager());
                }

                AdPlayer player = event.getAdManager().getPlayer();

                if (player != null) {
                    // Replaces any player stored earlier for the same id.
                    playersById.put(videoId, new WeakReference<>(player));

                    player.removeListener(instance);

                    AdVideoModel boundView = adVideoModels.get(videoId);

                    if (boundView != null) {
                        // Gives the player the display state of a view that registered before this
                        // Attached event.
                        player.setDisplayMode(boundView.getVideoState());
                    }
                }
            }
        } else if (type.equals(AdEvents.AdEventType.CommonEventTypes.Reset.INSTANCE)) {
            // Reset resets the player's display mode, forgets the player and unlinks the manager
            // from the view, but the view stays registered.
            Object number = event.getAdManager().getVideoViewId();

            if (number != null) {
                int videoId = ((Number) number).intValue();
                AdPlayer player = event.getAdManager().getPlayer();

                if (player != null) {
                    player.setDisplayMode(null); player.addListener(instance);
                }

                // The player is dropped even when getPlayer() returned null.
                playersById.remove(videoId);

                AdVideoModel videoView = adVideoModels.get(videoId);

                if (videoView != null) {
                    videoView.setAdContext(null);
                }
            }
        } else if (type.equals(AdEvents.AdEventType.CommonEventTypes.ViewEvent.INSTANCE)) {
            Object number = event.getAdManager().getVideoViewId();

            if (number != null) {
                int videoId = ((Number) number).intValue();
                // Stored before the view lookup, so the ad is kept even when no view is registered
                // yet for this id.
                adsById.put(videoId, event.getAd());
                AdVideoModel videoView = adVideoModels.get(videoId);

                if (videoView != null) {
                    // The surface is passed on only if the view already has one and the player is
                    // still reachable; otherwise attachSurface does it when the view registers.
                    Surface videoSurface = videoView.getSurface();

                    if (videoSurface != null) {
                        WeakReference<AdPlayer> playerRef = playersById.get(videoId);

                        if (playerRef != null) {
                            AdPlayer player = playerRef.get();

                            if (player != null) {
                                player.setSurface(videoSurface);
                            }
                        }
                    }

                    videoView.setAdData(event.getAd());
                    VastAd ad = event.getAd();
                    // The view gets the ad's click-through URL, or null when the event carries no
                    // ad.
                    videoView.notifyUrlChanged(ad != null ? ad.getClickThroughUrl() : null);
                    videoView.notifyProgress();
                }
            }
        } else if (type.equals(AdEvents.AdEventType.CommonEventTypes.CompletedEvent.INSTANCE)) {
            Object number = event.getAdManager().getVideoViewId();

            if (number != null) {
                int videoId = ((Number) number).intValue();
                // Stores null rather than removing the key; get returns null in both cases.
                adsById.put(videoId, null);
                AdVideoModel videoView = adVideoModels.get(videoId);

                if (videoView != null) {
                    videoView.notifyUrlChanged(null);
                    // The URL and ad data are cleared before the surface is detached and
                    // notifyStop is sent.
                    videoView.setAdData(null);

                    Surface videoSurface = videoView.getSurface();

                    if (videoSurface != null) {
                        WeakReference<AdPlayer> playerRef = playersById.get(videoId);

                        if (playerRef != null) {
                            AdPlayer player = playerRef.get();

                            if (player != null) {
                                player.clearSurface(videoSurface);
                            }
                        }
                    }

                    videoView.notifyStop();
                }
            }
        } else if (type.equals(AdEvents.AdEventType.CommonEventTypes.Resumed.INSTANCE)) {
            Object number = event.getAdManager().getVideoViewId();

            if (number != null) {
                int videoId = ((Number) number).intValue();
                AdVideoModel videoView = adVideoModels.get(videoId);

                if (videoView != null) {
                    videoView.notifyResumed();
                }
            }
        } else if (type.equals(AdEvents.AdEventType.CommonEventTypes.Starting.INSTANCE)) {
            Object number = event.getAdManager().getVideoViewId();

            if (number != null) {
                int videoId = ((Number) number).intValue();
                AdVideoModel videoView = adVideoModels.get(videoId);

                if (videoView != null) {
                    videoView.notifyPlay();
                }
            }
        }
    }

    /**
     * Of the player callbacks, only onVideoSizeChanged does anything here.
     */
    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onMetadata(List<AdPlayer.MetadataItem> metadataList) {
    }

    @Override
    public void onDurationChanged(Integer duration) {
    }

    @Override
    public void onLoadingFinished(Integer index) {
    }

    @Override
    public void onTrackChanged(int buffer) {
    }

    @Override
    public void onPosition(Integer position) {
    }

    @Override
    public void onLoading(Integer index) {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onBufferingFinished() {
    }

    @Override
    public void onSeekToTrackEnd(int buffer) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onVideoSizeChanged(AdPlayer player, int width, int height) {
        // Reverse lookup by linear scan over the stored players; for ids 3 then 9 both holding
        // this player, id 3 is used.
        Integer videoId = null;
        Iterator<Integer> it = playersById.keySet().iterator();

        while (it.hasNext()) {
            final int id = it.next();
            final WeakReference<AdPlayer> ref = playersById.get(id);
            final AdPlayer playerInstance = ref != null ? ref.get() : null;

            if (Objects.equals(playerInstance, player)) {
                videoId = Integer.valueOf(id);
                break;
            }
        }

        if (videoId != null) {
            final int id = ((Number) videoId).intValue();
            AdVideoModel videoView = adVideoModels.get(id);

            if (videoView != null) {
                videoView.notifyVideoSize(width, height);
            }
        }
    }

    /**
     * Clear all references, data and resources about stored by AdVideoManager object.
     */
    public final void clearAll() {
        // Empties the three shared maps only; it does not clear surfaces on players or touch their
        // listeners.
        adVideoModels.clear();
        playersById.clear();
        adsById.clear();
    }

    /**
     * Clear surface
     */
    public final void clearSurface(int videoId) {
        // Nothing happens unless the view is registered, has a surface and its player is still
        // reachable.
        AdVideoModel videoView = adVideoModels.get(videoId);

        if (videoView != null) {
            final Surface videoSurface = videoView.getSurface();

            if (videoSurface != null) {
                WeakReference<AdPlayer> playerRef = playersById.get(videoId);
                AdPlayer player = null;
                if (playerRef != null) {
                    player = playerRef.get();
                }

                if (player != null) {
                    player.clearSurface(videoSurface);
                }

                if (player != null) {
                    player.addListener(instance);
                }
            }
        }
    }

    /**
     * Set video state for particular video id.
     */
    public final void setVideoState(int videoId, AdVideoState videoState) {
        // Ignored when no live player is stored for the id.
        WeakReference<AdPlayer> playerRef = playersById.get(videoId);

        if (playerRef != null) {
            AdPlayer player = playerRef.get();

            if (player != null) {
                player.setDisplayMode(videoState);
            }
        }
    }

    /**
     * Attaches the view's surface to the player registered for the video id, if any.
     */
    public final void attachSurface(int videoId, AdVideoModel adVideoModel) {
        // adVideoModel must not be null; with no surface, nothing is attached.
        final Surface videoSurface = adVideoModel.getSurface();

        if (videoSurface != null) {
            WeakReference<AdPlayer> playerRef = playersById.get(videoId);
            final AdPlayer player = playerRef != null ? playerRef.get() : null;

            if (player != null) {
                player.removeListener(instance);
            }

            if (player != null) {
                player.setSurface(videoSurface);
            }
        }
    }

    /**
     * Remove particular ad video view
     */
    public final void removeAdVideo(int videoId) {
        // Must run before the removal, because clearSurface looks the view up in the map and would
        // do nothing afterwards.
        clearSurface(videoId);

        adVideoModels.remove(Integer.valueOf(videoId));
    }

    /**
     * Register Ad video view.
     */
    public final void registerAdVideo(int videoId, AdVideoModel adVideoModel) {
        // Replaces any earlier view for the id without clearing that view's surface.
        adVideoModels.put(videoId, adVideoModel);

        attachSurface(videoId, adVideoModel);

        // Only a view with no ad data is filled from the last ad stored for its id, which may be
        // null.
        if (adVideoModel.getAdData() == null) {
            adVideoModel.setAdData(adsById.get(videoId));
            adVideoModel.notifyUrlChanged(adVideoModel.getAdData() != null ? adVideoModel.getAdData().getClickThroughUrl() : null);

            VastAd ad = adsById.get(videoId);
            Integer adWidth = ad != null ? ad.getWidth() : null;
            // A missing ad or dimension becomes 0: an ad with width 640 and no height gives
            // notifyVideoSize(640, 0).
            int width = adWidth != null ? adWidth : 0;

            Integer adHeight = ad != null ? ad.getHeight() : null;
            int height = adHeight != null ? adHeight : 0;

            adVideoModel.notifyVideoSize(width, height);
        }
    }
}
