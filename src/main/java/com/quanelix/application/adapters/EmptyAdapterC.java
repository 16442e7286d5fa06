/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.quanelix.application.adapters;

public final class EmptyAdapterC {}
