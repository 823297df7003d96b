package com.solterix.spring.beta.content;

import android.support.v4.app.Fragment;

/**
 * Creates the fragment instance for a given page name and gives the index of a page.
 */
public interface FragmentFactory {

    /**
     * Get the corresponding page index
     * @param pageName the page's name
     * @return the index of the page
     */
    int getPageIndex(String pageName);

    /**
     * Create a page instance according to its page identity.
     * @param pageName the page's identity
     * @return the page instance
     */
    Fragment createFragment(String pageName);
}
