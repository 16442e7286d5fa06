/*
 * Declares an empty final class without any fields or methods.
 */
package com.quanelix.application.adapters;

public final class AdapterHolderC
{
}
