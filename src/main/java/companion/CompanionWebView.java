/*
 * The view owns one CompanionAdModel for its slot. It sets itself as that model's listener,
 * registers and syncs on attach, and unbinds on detach. The loading flag is set only when a new
 * companion starts loading. As a result, each load reports at most one creative view or one load
 * error. Clicks arrive either from an ACTION_UP with a known click-through or from navigation
 * inside the page.
 */
package companion;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ad.core.companion.CompanionAdProvider;

/**
 * Shows the companion of the playing ad for one slot: a static image, HTML markup or an iframe
 * URL. A finished load counts as the creative view; a tap fires the click tracking and opens the
 * click-through.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public final class CompanionWebView extends WebView implements CompanionView.CompanionViewListener {
    private final CompanionAdModel model;
    private String clickThrough;
    private boolean loading;

    public CompanionWebView(Context context) {
        this(context, null, 0);
    }

    public CompanionWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // The slot index comes only from this constructor. The two shorter ones use slot 0.
    public CompanionWebView(Context context, AttributeSet attrs, int slotIndex) {
        super(context, attrs);
        model = new CompanionAdModel(slotIndex);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag makes each companion load count once. about:blank loads run with it
                // false and are never reported as views.
                if (loading) {
                    loading = false;
                    model.onCreativeViewed();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count. Errors on sub-resources are ignored.
                if (loading && request.isForMainFrame()) {
                    loading = false;
                    model.onLoadError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A link followed inside the companion is its click-through.
                onClick(request.getUrl().toString());
                // The WebView never navigates itself; the link is opened outside the app instead.
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is set before register and sync so that the sync's callbacks reach this
        // view.
        model.setListener(this);
        model.register();
        model.syncWithManager();
    }

    @Override
    protected void onDetachedFromWindow() {
        model.unbind();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        model.onTouchEvent(event);
        // Any ACTION_UP counts as a click, with no check of movement. The event is still passed to
        // the WebView afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP && clickThrough != null) {
            onClick(clickThrough);
        }
        return super.onTouchEvent(event);
    }

    private void onClick(String url) {
        model.handleClick();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens the link; the click itself was tracked.
        }
    }

    @Override
    public void onLoading(int slotIndex) {
    }

    @Override
    public void onCompanionUpdated(int slotIndex, boolean isNewAd, String description, CompanionAdProvider companion, String clickThrough, Integer width, Integer height) {
        // The click-through is stored even when the content is not reloaded.
        this.clickThrough = clickThrough;
        if (!isNewAd) {
            return;
        }
        // A missing resource or type blanks the view. loading is cleared so the blank page is not
        // tracked as a view.
        if (description == null || companion == null) {
            loading = false;
            loadUrl("about:blank");
            return;
        }
        loading = true;
        // STATIC wraps the resource as an image URL in minimal HTML at full width. IFRAME loads it
        // as a URL. Every other type is treated as HTML markup.
        switch (companion) {
            case STATIC:
                loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><img src=\"" + description + "\" width=\"100%\"/></body></html>", "text/html", "utf-8", null);
                break;
            case IFRAME:
                loadUrl(description);
                break;
            default:
                loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                break;
        }
    }
}
