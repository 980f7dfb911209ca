/*
 * Groups seasons under one translation, given by its id and description.
 */
package by.renvitro.parser

data class SeasonsInfo(
    val translationId : String,
    val translationInfo : String,
    val episodes : List<Season>
)
