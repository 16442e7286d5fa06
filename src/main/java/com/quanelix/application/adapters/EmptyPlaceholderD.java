/*
 * Declares an empty final class with no fields or methods.
 */
package com.quanelix.application.adapters;

public final class EmptyPlaceholderD {}
