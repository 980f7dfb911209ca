/*
 * Prints timestamped log lines to standard output.
 */
package by.renvitro.parser

import java.util.Date

object Logger {
    fun lol(tag: String, message: String) {
        lol("$tag:$message")
    }

    /**
     * Prefixes the current Date, and a Throwable also gets its stack trace printed.
     */
    fun lol(message: Any?) {
        val str = "${Date()} $message"
        println(str)
        if (message is Throwable) {
            message.printStackTrace()
        }
    }
}
