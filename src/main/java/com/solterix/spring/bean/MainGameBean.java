/*
 * Extends BaseBean to carry one GameListData page of games in the package-private data field.
 */
package com.solterix.spring.bean;

public class MainGameBean extends BaseBean {

    GameListData data;

    public GameListData getData() {
        return data;
    }

    public void setData(GameListData data) {
        this.data = data;
    }
}
