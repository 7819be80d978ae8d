/*
 * Picks once per process, from the loaded config, whether the quit dialog promotes search or
 * sticker making.
 */
package app.ad

import app.config.ConfigLoader

object QuitAdModeHolder {

    /**
     * A default lazy is synchronized; the first read fixes the mode for the rest of the process.
     */
    private val modeLazy = lazy(ModeInitializer)

    enum class QuitAdMode {
        SEARCH, MAKE
    }

    private object ModeInitializer : () -> QuitAdMode {

        override fun invoke(): QuitAdMode {
            // A value of 0 selects SEARCH; any other value, for example 1 or -1, selects MAKE.
            return if (ConfigLoader.getInstance().mainQuitConfig == 0) {
                QuitAdMode.SEARCH
            } else {
                QuitAdMode.MAKE
            }
        }
    }

    val mode: QuitAdMode
        get() = modeLazy.value

}
