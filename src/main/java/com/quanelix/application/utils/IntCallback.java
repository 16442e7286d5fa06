/*
 * Single-method callback that hands a computed int value to its listener.
 */
package com.quanelix.application.utils;

/** @noinspection ALL*/public interface IntCallback {
    void onIntReady(int value);
}
