/*
 * Turns one image address into an HTML paragraph that holds a single img element.
 */
package com.pelnevex.community

internal object ImageBodyMapper : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = "<p><img src=\"$it\"></p>"
}
