/*
 * Pairs an event kind with a Long value; only the chapter-finished kind is defined here.
 */
package com.zalvidex.fingertv.event;

public class LongEvent {
    private EventType type;

    private Long value;

    public LongEvent(EventType type, Long value) {
        this.type = type;
        this.value = value;
    }

    public enum EventType {
        FINISH_CHAPTER_TRAIN
    }

    public EventType getType() {
        return type;
    }
}
