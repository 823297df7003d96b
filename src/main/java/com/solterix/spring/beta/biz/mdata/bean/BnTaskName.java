/*
 * Holds one task_name String, exposed through a getter only.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnTaskName {

    private String task_name;

    public String getTask_name() {
        return task_name;
    }
}
