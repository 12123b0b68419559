package com.pelnevex.community

/** 把话题名包成 #话题# 的形式 */
object TopicTextFormatter : (String) -> CharSequence { override fun invoke(s: String): CharSequence { return "#" + s + "#" } }
