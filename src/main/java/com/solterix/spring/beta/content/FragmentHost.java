package com.solterix.spring.beta.content;

import android.support.v4.app.Fragment;

/**
 * A page that shows one child fragment at a time, each known by its tag.
 */
public interface FragmentHost {

    /**
     * @return the id of the view that holds the child with this tag
     */
    int getContainerId(String tag);

    /**
     * Create the child for a tag, or null when the tag is unknown.
     */
    Fragment createChildFragment(String tag);

    /**
     * Called after the child with this tag has been shown.
     */
    void onChildShown(String tag, Fragment child);
}
