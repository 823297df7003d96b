package com.solterix.spring.bean;

import java.util.List;

/**
 * Tips shown on the stream screen, parsed from ContentConstants.noticeTipsJson: r holds the tip
 * shown first, d the tips rotated after it.
 */
public class NoticeTipsBean {

    public List<String> d;
    public List<String> r;
}
