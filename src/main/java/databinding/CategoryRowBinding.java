/*
 * Hand-written ViewDataBinding for one topic row. setVm stores the view model and forces a rebind.
 * executeBindings shows the view model's name and observes it in slot 0, and a change reported for
 * that slot marks the binding dirty again. The dirty flag is read and written under the binding's
 * lock, since rebinds may be requested from another thread.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.renvolia.templateapp.R;
import com.renvolia.templateapp.viewmodel.adapter.categories.CategoryRowVM;

/**
 * Binding of layout category_row, written by hand (no data-binding compiler runs here): the row
 * shows the topic's name and a tap goes to the view model.
 */
public class CategoryRowBinding extends ViewDataBinding {

    public final TextView topicName;

    private CategoryRowVM vm;
    private boolean dirty;

    public CategoryRowBinding(DataBindingComponent bindingComponent, View root) {
        // One local field slot, number 0, the one used for the name LiveData.
        super(bindingComponent, root, 1);
        topicName = root.findViewById(R.id.topic_name);
        // The click is read from vm at tap time, so a row tapped before setVm does nothing.
        root.setOnClickListener(v -> {
            if (vm != null) vm.onClick();
        });
        setRootTag(root);
        invalidateAll();
    }

    public CategoryRowVM getVm() {
        return vm;
    }

    public void setVm(CategoryRowVM vm) {
        this.vm = vm;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No binding variables are exposed by id; setVm is the only way in.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, so any other id is not handled.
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
            // Cleared before binding, so a change that arrives during the binding marks it dirty
            // again.
            dirty = false;
        }
        LiveData<String> name = vm != null ? vm.getName() : null;
        // A null vm unregisters slot 0 and shows no name.
        updateLiveDataRegistration(0, name);
        topicName.setText(name != null ? name.getValue() : null);
    }
}
