/*
 * Combines five interfaces, FollowMarker among them, into one type that declares nothing of its
 * own.
 */
package app.follow

import app.model.HasItem
import app.model.IsListener
import counter.HasCounter
import tag.HasTag

interface FollowableUser : IsListener, HasCounter, HasTag, HasItem, FollowMarker
