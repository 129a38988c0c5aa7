/*
 * Immutable id and name pair, fixed by the constructor and only readable afterwards.
 */
package com.ixnerio;

public class FilterBean {
    private String id;
    private String name;

    public FilterBean(String id, String name) {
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
