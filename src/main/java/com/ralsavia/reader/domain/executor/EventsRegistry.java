package com.ralsavia.reader.domain.executor;

/** The registry of the app's events, handed to the configuration update manager (type only). */
public class EventsRegistry {
}
