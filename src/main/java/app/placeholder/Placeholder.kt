/*
 * Declares Placeholder, an empty class with no state or behavior.
 */
package app.placeholder

class Placeholder
