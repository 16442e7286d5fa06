/*
 * Declares an empty final class that holds no fields, constants or methods.
 */
package com.quanelix.application.adapters;

public final class AdapterConstants {}
