/*
 * Abstract base for online messages that adds no members to IMMessage.
 */
package com.bratelio.sticker.pojo

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
abstract class OnlineIMMessage : IMMessage() {
}
