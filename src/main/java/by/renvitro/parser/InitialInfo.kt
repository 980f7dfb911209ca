/*
 * Start-up data: the navigation links and the list of selectable years.
 */
package by.renvitro.parser

data class InitialInfo(
    val linksInfo: List<LinkInfo>,
    val years: List<String>
)
