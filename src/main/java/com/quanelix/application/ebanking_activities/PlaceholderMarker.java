/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.quanelix.application.ebanking_activities;

public final class PlaceholderMarker {
}
