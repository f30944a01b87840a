package databinding;

import android.content.res.ColorStateList;
import android.view.View;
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
 * here): the option buttons take the view model's icon colour.
 */
public class HomeHeroOptionsBinding extends ViewDataBinding {

    public final ImageButton share;
    public final ImageButton like;
    public final ImageButton callUs;
    public final ImageButton textUs;
    public final ImageButton emailUs;
    public final ImageButton recordMessage;
    public final ImageButton whatsApp;
    public final ImageButton more;
    public final ImageButton moreInfo;
    public final TextView moreInfoLabel;

    private HomeHeroOptionsVM viewModel;
    private boolean dirty;

    public HomeHeroOptionsBinding(DataBindingComponent bindingComponent, View root) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
            dirty = false;
        }
        LiveData<Integer> iconColor = viewModel != null ? viewModel.getIconColor() : null;
        updateLiveDataRegistration(0, iconColor);
        Integer color = iconColor != null ? iconColor.getValue() : null;
        if (color == null) return;
        ColorStateList tint = ColorStateList.valueOf(color);
        for (ImageButton button : new ImageButton[]{share, like, callUs, textUs, emailUs, recordMessage, whatsApp, more, moreInfo}) {
            ImageViewCompat.setImageTintList(button, tint);
        }
        moreInfoLabel.setTextColor(color);
    }
}
