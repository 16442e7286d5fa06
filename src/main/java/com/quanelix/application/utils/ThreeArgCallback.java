/*
 * A single-method callback that gets three untyped Object arguments and returns nothing.
 */
package com.quanelix.application.utils;

public interface ThreeArgCallback {
    void handle(Object ackRequest, Object sock, Object data);
}
