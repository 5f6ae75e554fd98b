/*
 * Holds a count string and a have flag for one event; they stay null and false until their setters
 * run.
 */
package com.ericsson.transferline.activity.event;

public class NewSheetEvent {

    private String count;
    private boolean have;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }

}
