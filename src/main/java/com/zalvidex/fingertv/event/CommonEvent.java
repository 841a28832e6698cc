/*
 * Carries one of three event kinds, fixed at construction and read back through its getter.
 */
package com.zalvidex.fingertv.event;

public class CommonEvent {

    private CommonEventType type;

    public CommonEvent(CommonEventType type) {
        this.type = type;
    }

    public enum CommonEventType {
        LOGINSUCESS,
        LOGINOUT,
        SEARCH_RESULT
    }

    public CommonEventType getType() {
        return type;
    }
}
