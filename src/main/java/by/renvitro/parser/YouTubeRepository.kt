/*
 * Takes a source string and returns a processed string.
 */
package by.renvitro.parser

interface YouTubeRepository {
    fun process(src: String): String
}
