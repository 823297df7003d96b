/*
 * Stores a search history entry made of an id and a game name, with equality based on both values.
 */
package com.solterix.spring.bean;

public class FindSearchHistoryBean {
    private String id;
    private String game_name;

    @Override
    public boolean equals(Object o) {
        // Two entries are equal when both id and game_name match by String.equals; for any other
        // object, or null, Object.equals returns false. Example: ids "1" and "1" with names "A"
        // and "A" give true, while the same ids with names "A" and "B" give false.
        if (o instanceof FindSearchHistoryBean) {
            FindSearchHistoryBean temp = (FindSearchHistoryBean) o;
            return this.id.equals(temp.id) && this.game_name.equals(temp.game_name);
        }
        return super.equals(o);
    }

    public String getGame_name() {
        return game_name;
    }

    public String getId() {
        return id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "FindSearchHistoryBean{" +
                "id='" + id + '\'' +
                ", game_name='" + game_name + '\'' +
                '}';
    }
}
