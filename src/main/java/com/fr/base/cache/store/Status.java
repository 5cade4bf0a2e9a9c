package com.fr.base.cache.store;

/**
 * The lifecycle state of a data adapter.
 */
public enum Status {
    STATUS_UNINITIALISED,
    STATUS_ALIVE,
    STATUS_SHUTDOWN
}
