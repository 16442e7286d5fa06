/*
 * Single-method callback that delivers an untyped Object result once ready.
 */
package com.quanelix.application.utils;

/** @noinspection ALL*/public interface ObjectCallback {
    void onObjectReady(Object object);
}
