/*
 * The few bars in a chat voice bubble: ChatAdapter starts them while that clip plays and stops
 * them when playback ends.
 */
package com.pelnevex.community

import android.content.Context
import android.util.AttributeSet

class VoiceBarsView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) :
    VoiceWaveView(ctx, attrs, 4, 0xFF5C6878.toInt())
