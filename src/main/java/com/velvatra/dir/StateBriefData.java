/*
 * Carries a single name that is fixed at construction and can only be read afterwards.
 */
package com.velvatra.dir;

/**
 * One data card of AdmobRecyclerViewAdapter; the card shows its name.
 */
public class StateBriefData {

    private final String name;

    public StateBriefData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
