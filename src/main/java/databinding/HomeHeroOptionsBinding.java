/*
 * Hand-written ViewDataBinding for the hero option buttons. It finds every button once and colours
 * them all from HomeHeroOptionsVM.iconColor, which executeBindings observes in slot 0.
 * setViewModel and invalidateAll mark the binding dirty and request a rebind, and a change
 * reported for slot 0 marks it dirty too. The dirty flag is read and written under the binding's
 * lock.
 */
package databinding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.renvolia.templateapp.R;
import com.renvolia.templateapp.viewmodel.view.HomeHeroOptionsVM;

/**
 * Binding of layout home_hero_options_horizontal, written by hand (no data-binding compiler runs
 * here): the option buttons, each showing its word, take the view model's icon colour.
 */
public class HomeHeroOptionsBinding extends ViewDataBinding {

    public final Button share;
    public final Button like;
    public final Button callUs;
    public final Button textUs;
    public final Button emailUs;
    public final Button recordMessage;
    public final Button whatsApp;
    public final Button more;
    public final ImageButton moreInfo;
    public final TextView moreInfoLabel;

    private HomeHeroOptionsVM viewModel;
    private boolean dirty;

    public HomeHeroOptionsBinding(DataBindingComponent bindingComponent, View root) {
        // One local field slot, number 0, the one used for the icon colour LiveData.
        super(bindingComponent, root, 1);
        share = root.findViewById(R.id.share);
        like = root.findViewById(R.id.like);
        callUs = root.findViewById(R.id.callUs);
        textUs = root.findViewById(R.id.textUs);
        emailUs = root.findViewById(R.id.emailUs);
        recordMessage = root.findViewById(R.id.recordMessage);
        whatsApp = root.findViewById(R.id.whatsApp);
        more = root.findViewById(R.id.more);
        moreInfo = root.findViewById(R.id.moreInfo);
        moreInfoLabel = root.findViewById(R.id.moreInfoLabel);
        setRootTag(root);
        invalidateAll();
    }

    public HomeHeroOptionsVM getViewModel() {
        return viewModel;
    }

    public void setViewModel(HomeHeroOptionsVM viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No binding variables are exposed by id; setViewModel is the only way in.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; other ids are not handled.
        if (localFieldId != 0) return false;
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first, so a colour change arriving during binding triggers another pass.
            dirty = false;
        }
        LiveData<Integer> iconColor = viewModel != null ? viewModel.getIconColor() : null;
        updateLiveDataRegistration(0, iconColor);
        Integer color = iconColor != null ? iconColor.getValue() : null;
        // Without a colour, every button keeps its current text colour and tint; nothing resets
        // them.
        if (color == null) return;
        // Button is a TextView, so one loop colours both the buttons' text and the moreInfo label.
        for (TextView button : new TextView[]{share, like, callUs, textUs, emailUs, recordMessage, whatsApp, more, moreInfoLabel}) {
            button.setTextColor(color);
        }
        // moreInfo shows an image rather than text, so it is tinted through a one-colour state
        // list for every state.
        ImageViewCompat.setImageTintList(moreInfo, ColorStateList.valueOf(color));
    }
}
