/*
 * Holds one phone type entry as a version string and an int choice. choice is declared after its
 * accessors, which Java allows, and toString prints both fields.
 */
package com.solterix.spring.bean;

public class PhoneTypeBean {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    private int choice;
    @Override
    public String toString() {
        return "PhoneTypeBean{" +
                "version='" + version + '\'' +
                ", choice=" + choice +
                '}';
    }
}
