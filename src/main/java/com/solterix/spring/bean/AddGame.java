/*
 * Carries an add-game payload on top of whatever BaseBean supplies. The payload holds a file hash,
 * a package name, a task_used string and a verify int. getData returns null until setData runs or
 * the field is filled some other way.
 */
package com.solterix.spring.bean;

/**
 * 作用：添加游戏
 */

public class AddGame extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nested payload type; its three strings start as null and verify starts at 0 until the
     * setters assign them.
     */
    public static class DataBean{
        private String filehash;
        private String pkgname;
        private String task_used;
        private int verify;

        public String getFilehash() {
            return filehash;
        }

        public String getPkgname() {
            return pkgname;
        }

        public String getTask_used() {
            return task_used;
        }

        public int getVerify() {
            return verify;
        }

        public void setFilehash(String filehash) {
            this.filehash = filehash;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public void setTask_used(String task_used) {
            this.task_used = task_used;
        }

        public void setVerify(int verify) {
            this.verify = verify;
        }
    }
}
