/*
 * Contract between a companion slot's model and its view. The model side has the lifecycle, sync,
 * touch and click entry points. The nested listener is how the model reports loading and the
 * slot's companion content, size and click-through back to the view.
 */
package companion;

import android.view.MotionEvent;

import com.ad.core.companion.CompanionAdProvider;

public interface CompanionView {

    void refresh();

    void unbind();

    void onTouchEvent(MotionEvent event);

    boolean register();

    void syncWithManager();

    void release();

    void handleClick();

    public interface CompanionViewListener {
        /**
         * When isNewAd is false, the view may keep its current content. Width, height and
         * click-through are null when no companion is selected.
         */
        void onCompanionUpdated(int slotIndex, boolean isNewAd, String description, CompanionAdProvider companion, String clickThrough, Integer width, Integer height);

        void onLoading(int slotIndex);
    }
}
