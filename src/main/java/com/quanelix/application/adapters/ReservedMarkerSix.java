/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.quanelix.application.adapters;

public final class ReservedMarkerSix {
}
