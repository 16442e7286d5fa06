/*
 * Declares an empty final class with no members or behaviour.
 */
package com.quanelix.application.adapters;

public final class EmptyPlaceholder {
}
