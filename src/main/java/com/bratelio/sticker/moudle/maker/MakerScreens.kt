package com.bratelio.sticker.moudle.maker

import java.lang.reflect.Modifier

/**
 * The maker's way to the screens that build on parts of the app brought in later (the gallery
 * sheet, the text maker, the save screen, the mask chooser, the pack editor, the meme, emotion,
 * animated-text, DIY, gallery and search screens): by class name, as a new instance, or through
 * the screen's static (or companion) starter called with the given arguments.
 */
object MakerScreens {

    @JvmStatic
    fun newByName(className: String): Any =
        Class.forName(className).getDeclaredConstructor().newInstance()

    @JvmStatic
    fun startByName(className: String, method: String, vararg args: Any?) {
        val cls = Class.forName(className)
        val static = cls.methods.firstOrNull {
            it.name == method && it.parameterCount == args.size && Modifier.isStatic(it.modifiers)
        }
        if (static != null) {
            static.invoke(null, *args)
            return
        }
        val companion = cls.declaredFields.first {
            Modifier.isStatic(it.modifiers) && it.type.name.startsWith("$className$")
        }.get(null)
        companion.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
            .invoke(companion, *args)
    }
}
