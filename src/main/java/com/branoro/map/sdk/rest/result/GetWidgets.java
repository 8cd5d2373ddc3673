package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.CategoryInfo;

import java.util.List;

/**
 * The answer of app/widgets: the app store's categories, each with its modules.
 */
public class GetWidgets {
    /**
     * Gson leaves this null when the answer has no categories.
     */
    private List<CategoryInfo> categories;

    public List<CategoryInfo> getCategories() {
        return categories;
    }
}
