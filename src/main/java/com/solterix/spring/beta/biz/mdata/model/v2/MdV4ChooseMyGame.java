/*
 * Adds no members; everything, including its list item behaviour, comes from
 * MdChooseGameUploadList.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdV4ChooseMyGame extends MdChooseGameUploadList implements ListItem {
}
