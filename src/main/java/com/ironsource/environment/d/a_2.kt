package com.ironsource.environment.d

/**
 * This class holds the init keys
 */
internal class a_2 {
    /**
     * Keys that b reads from the global data when building the init data.
     */
    val a: List<String> = listOf(
        "asid",
        "lat",
        "tca",
        "tcs"
    )
}
