package com.ws;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Keeps what a class logs, for the tests to read.
 */
public class LogCapture extends AppenderSkeleton {

    /** The events logged. */
    public final List<LoggingEvent> events = new CopyOnWriteArrayList<LoggingEvent>();

    /**
     * Captures the log of a class.
     *
     * @param type the class
     * @return the capture
     */
    public static LogCapture of(Class<?> type) {
        LogCapture capture = new LogCapture();
        Logger.getLogger(type).addAppender(capture);
        return capture;
    }

    /**
     * Gets the texts logged.
     *
     * @return the texts, one line each
     */
    public String text() {
        StringBuilder text = new StringBuilder();
        for (LoggingEvent event : events) {
            text.append(event.getLevel()).append(' ').append(event.getRenderedMessage()).append('\n');
        }
        return text.toString();
    }

    @Override
    protected void append(LoggingEvent event) {
        events.add(event);
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }

    @Override
    public void close() {
    }
}
