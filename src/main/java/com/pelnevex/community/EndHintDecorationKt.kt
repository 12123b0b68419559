@file:JvmName("EndHintDecorationKt")

package com.pelnevex.community

import androidx.recyclerview.widget.RecyclerView

// RecyclerView 扩展，一键挂载
fun RecyclerView.attachEndHint(tip: String = "已经到底了"): EndHintDecoration =
    EndHintDecoration(context, tip).also { it.attach(this) }
