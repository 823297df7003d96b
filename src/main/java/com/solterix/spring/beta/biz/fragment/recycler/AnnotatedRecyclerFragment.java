/*
 * Lets a subclass declare its list setup with class annotations. onCreate reads
 * FormedRecyclerAdapter and maps each layout id to a holder class. createViewHolder later builds a
 * holder for a view type from that map by reflection. The FormedRecyclerBase flags switch
 * pull-to-refresh and load-more on or off, and paging requests go to the subclass hook onLoadPage.
 * onCreate has to run before any holder is requested, because the map starts empty.
 */
package com.solterix.spring.beta.biz.fragment.recycler;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.content.annotations.FormedRecyclerAdapter;
import com.solterix.spring.beta.content.annotations.FormedRecyclerBase;
import com.solterix.spring.beta.content.annotations.ViewHolder;

import java.lang.reflect.InvocationTargetException;

/**
 * 配合注解实现的RecyclerFragment
 */
public abstract class AnnotatedRecyclerFragment extends AbsFmV2RecyclerBase {
    /**
     * Keyed by layout id, which also serves as the view type passed to createViewHolder; filled in
     * onCreate.
     */
    private SparseArray<Class<? extends BaseHolder2>> viewHolderClasses = new SparseArray<>();

    @Nullable
    @Override
    public BaseHolder2 createViewHolder(View itemView, int viewType) {
        Class<? extends BaseHolder2> holderClass = viewHolderClasses.get(viewType);
        if (holderClass != null) {
            BaseHolder2 holder = null;
            try {
                // The holder class needs a public constructor that takes a single View. Any
                // reflection failure is printed and null is returned, the same result as an
                // unknown view type.
                holder = holderClass.getConstructor(View.class).newInstance(itemView);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return holder;
        }
        return null;
    }

    @Override
    protected final void loadPage(int pageIndex, int pageSize, boolean isReload) {
        onLoadPage(pageIndex, pageSize, isReload);
    }

    /**
     * 根据子类定义的@ViewHolder注解生成viewType和ViewHolder的对应关系
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FormedRecyclerAdapter rf = getClass().getAnnotation(FormedRecyclerAdapter.class);
        if (rf != null) {
            ViewHolder[] viewHolders = rf.value();
            for (ViewHolder holder : viewHolders) {
                int layoutId = holder.layoutId();
                Class<? extends BaseHolder2> clazz = holder.holder();
                // Entries with layout id 0 are skipped, so they never produce a holder. A later
                // entry with the same layout id replaces the earlier one.
                if (layoutId != 0) {
                    viewHolderClasses.put(layoutId, clazz);
                }
            }
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Read on each call. Without a FormedRecyclerBase annotation, both load-more and refresh
        // are off, unlike the base class defaults of true.
        FormedRecyclerBase annotation = getClass().getAnnotation(FormedRecyclerBase.class);
        if (annotation != null) {
            return annotation.loadingMore();
        }
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        FormedRecyclerBase annotation = getClass().getAnnotation(FormedRecyclerBase.class);
        if (annotation != null) {
            return annotation.pullToRefresh();
        }
        return false;
    }

    protected abstract void onLoadPage(int pageIndex, int pageSize, boolean isReload);
}
