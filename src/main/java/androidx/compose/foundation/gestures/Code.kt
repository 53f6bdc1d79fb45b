/*
 * Supplies a shared scroll configuration, two indexed values, a suspend helper that runs a fling
 * under default priority and returns the leftover amount after adjustment, and a chain extension
 * that appends a ScrollableElement built from its arguments.
 */
@file:JvmName("Code")

package androidx.compose.foundation.gestures

import common.ElementChain
import common.FlingBlock
import common.FlingHandler
import common.IndexedCallback
import common.IndexedFunction
import common.InteractionTracker
import common.LongHolder
import common.PackedLong
import common.ScrollAxis
import common.ScrollConfig
import common.ScrollEffect
import common.ScrollHandler
import common.ScrollPriority
import common.ScrollTarget
import common.ViewSpec

@JvmField
public val Code: ScrollConfig = ScrollConfig()

@JvmField
public val V: IndexedFunction = IndexedFunction(1)

@JvmField
public val I: IndexedCallback = IndexedCallback(1)

/**
 * Runs the fling block with default priority and returns the adjusted value it left in the holder.
 */
public suspend fun Code(
    handler: ScrollHandler,
    available: Long,
): PackedLong {
    // The holder must exist before runScroll, because the FlingBlock receives it and it is read
    // only after runScroll returns.
    val remaining = LongHolder()
    handler.runScroll(
        ScrollPriority.Default,
        FlingBlock(handler, available, remaining, null),
    )
    // The raw leftover is adjusted by the same handler before being packed.
    val adjusted = handler.adjustValue(remaining.value)
    return PackedLong(adjusted)
}

public fun ElementChain.V(
    state: ScrollTarget,
    axis: ScrollAxis,
    effect: ScrollEffect,
    enabled: Boolean,
    reverseDirection: Boolean,
    fling: FlingHandler,
    interactions: InteractionTracker,
    viewSpec: ViewSpec?,
): ElementChain {
    // Arguments go to ScrollableElement by position and in a different order from this function's
    // parameters, so reordering either side silently swaps values of matching types.
    return this.chain(
        ScrollableElement(
            viewSpec,
            fling,
            interactions,
            axis,
            effect,
            state,
            enabled,
            reverseDirection,
        ),
    )
}
