/*
 * Declares a file-private constant of thirty thousand milliseconds, which is thirty seconds.
 */
package com.pelnevex.community

private const val FULL_MIN_MS = 30_000L
