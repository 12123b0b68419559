/*
 * Maps a regex match to the text of its first capture group.
 */
package com.pelnevex.community

object GroupOneExtractor : (MatchResult) -> String { override fun invoke(m: MatchResult): String { return m.groupValues[1] } }
