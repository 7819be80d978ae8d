/*
 * Declares an empty interface with no members, so implementing it adds only the type.
 */
package app.follow

interface FollowMarker
