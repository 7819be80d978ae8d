/*
 * Abstract base for locally created messages that adds no members to IMMessage.
 */
package com.bratelio.sticker.pojo

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
abstract class LocalIMMessage : IMMessage() {
}
