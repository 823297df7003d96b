package com.mitevex.components.streamplayer.content;

import java.util.ArrayList;
import java.util.List;

/**
 * 一帧的计时记录：每个事件的耗时为距上一个事件的时间，getDuration 为第一个到最后一个事件的总时间
 */
public class StreamInfo {
    private final List<Event> events = new ArrayList<>();
    private long startTime;
    private long lastTime;

    public static class Event {
        private final String name;
        private final long duration;
        private boolean handled;

        Event(String name, long duration) {
            this.name = name;
            this.duration = duration;
        }

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }

        public void markHandled() {
            handled = true;
        }
    }

    /**
     * 记录一个时间点（接收线程上调用）
     */
    public void mark(String name) {
        addEvent(name);
    }

    public synchronized void addEvent(String name) {
        long now = System.currentTimeMillis();
        if (events.isEmpty()) {
            startTime = now;
            lastTime = now;
        }
        events.add(new Event(name, now - lastTime));
        lastTime = now;
    }

    public synchronized long getDuration() {
        return lastTime - startTime;
    }

    /**
     * 依次处理尚未标记为已处理的事件
     */
    public synchronized void forEachEvent(ValueConsumer<Event> consumer) {
        for (Event event : events) {
            if (!event.handled) consumer.accept(event);
        }
    }
}
