/*
 * Base for list items that report a view type, 0 by default; castFrom copies a list of any subtype
 * into a new List<ViewTypeItem>, leaving the source unchanged.
 */
package com.solterix.spring.beta.biz.adapter;

import java.util.ArrayList;
import java.util.List;

public class ViewTypeItem {

    public int getViewType() {
        return 0;
    }

    static List<ViewTypeItem> castFrom(List<? extends ViewTypeItem> viewTypeItems) {
        List<ViewTypeItem> items = new ArrayList<>();
        items.addAll(viewTypeItems);
        return items;
    }
}
