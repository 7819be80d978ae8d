/*
 * Keeps a process-wide stack of page ints: push and pop change it, and peek2 reads the top. Each
 * method catches and logs its own exceptions, so an empty stack never throws to callers, and peek2
 * then returns -1.
 */
package app.decor

import app.util2.Logger
import java.util.Stack

/**
 * 页面堆栈记录器
 *
 */
object PageStackRecorder {
    private val stack: Stack<Int> = Stack()

    /**
     * Returns the page on top of the stack, or -1 if it cannot be read.
     */
    @JvmStatic
    fun peek2(): Int {
        try {
            return stack.peek()
        } catch (e: Exception) {
            Logger.error("Page.StackRecorder", e)
        }
        return -1
    }

    fun pop() {
        try {
            // Popping an empty stack throws before the logs run, so the stack stays unchanged.
            stack.pop()
            Logger.debug("Page.StackRecorder", "pop")
            Logger.debug("Page.StackRecorder", "cur stack state size = ${stack.size}")
        } catch (e: Exception) {
            Logger.error("Page.StackRecorder", e)
        }
    }

    fun push(data: Int) {
        try {
            stack.push(data)
            Logger.debug("Page.StackRecorder", "push data = $data")
            Logger.debug("Page.StackRecorder", "cur stack state size = ${stack.size}")
        } catch (e: Exception) {
            Logger.error("Page.StackRecorder", e)
        }
    }
}
