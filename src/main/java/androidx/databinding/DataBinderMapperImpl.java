/*
 * Maps layout ids to binding classes. getDataBinder builds a HomeHeroOptionsBinding or a
 * CategoryRowBinding for the two known single-view layouts and returns null for any other id.
 */
package androidx.databinding;

import android.view.View;

import com.renvolia.templateapp.R;

import databinding.CategoryRowBinding;
import databinding.HomeHeroOptionsBinding;

/**
 * The app's binding mapper, which DataBindingUtil loads by this name; written by hand, as no
 * data-binding compiler runs here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.home_hero_options_horizontal) return new HomeHeroOptionsBinding(bindingComponent, view);
        if (layoutId == R.layout.category_row) return new CategoryRowBinding(bindingComponent, view);
        return null;
    }

    /**
     * Multi-view layouts are never bound here, so every id gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * No tag resolves to a layout, so 0 is returned for every tag.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
