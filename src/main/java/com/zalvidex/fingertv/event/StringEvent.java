/*
 * Pairs a String value with one of two event kinds, a search count or a keyword, both fixed at
 * construction.
 */
package com.zalvidex.fingertv.event;

public class StringEvent {

    private String value;
    private EventType type;

    public StringEvent(String value, EventType type) {
        this.value = value;
        this.type = type;
    }

    public enum EventType {
        SEARCH_COUNT,
        KEY_WORD
    }

    public String getValue() {
        return value;
    }

    public EventType getType() {
        return type;
    }
}
