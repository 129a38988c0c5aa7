package com.ixnerio;

public class FilterBean {
    private String name;

    public String getName() {
        return name;
    }
}
