/*
 * Declares no members, and its private constructor prevents creating instances.
 */
package com.calrolin.libs.basecorelib;

public final class R$string {
    private R$string() {
    }
}
