/*
 * A season with its id, name and episodes.
 */
package by.renvitro.parser

data class Season(
    val id : String,
    val name : String,
    val episodes : List<Episode>
)
