/*
 * A navigation link with its display name, an optional search flag and nested child links.
 */
package by.renvitro.parser

data class LinkInfo(
    val link: String,
    val name: String,
    val isSearch: Boolean = false,
    val subLinks: List<LinkInfo>? = null
)
