/*
 * Mutable holder pairing a Class object with a string key. The constructor sets both, and the
 * getters and setters read or replace either one on its own, with no null checks.
 */
package com.meltenex.basemodule.model.jpush_msg;

//class name : activity
/**
 * @des 页面实体类<br>
 *
 */

public class ClassNameAndKeyMsg {
    private Class<?> aClass;
    private String key;

    public ClassNameAndKeyMsg(Class<?> aClass,
                              String key) {
        this.aClass = aClass;
        this.key = key;
    }

    public Class<?> getAClass() {
        return aClass;
    }

    public void setAClass(Class<?> aClass) {
        this.aClass = aClass;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
