/*
 * A single callback with no arguments; the implementer decides what to read again.
 */
package com.melmera.util;

/**
 * Told by the favourites adapters when a favourite was removed, so the list can be read again.
 */
public interface ChannelClickListener {

    void onDataChanged();
}
