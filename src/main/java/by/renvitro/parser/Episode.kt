/*
 * An episode with id, name and streams text, Java-serializable.
 */
package by.renvitro.parser

data class Episode(
    val id: String,
    val name: String,
    val streams: String,
) : java.io.Serializable
