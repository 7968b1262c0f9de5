/*
 * Immutable id and name pair for one choice; both fields are set only in the constructor.
 */
package com.zalrira.purchasing.bean.popup;

/**
 * 省市区选项
 */
public class Option {

    private String id;
    private String name;

    public Option(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
