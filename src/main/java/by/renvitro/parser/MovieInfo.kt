/*
 * A movie or series summary whose body properties hold details added later; being outside the
 * constructor, they are ignored by equals, hashCode and copy.
 */
package by.renvitro.parser

data class MovieInfo(
    val id: String,
    val name: String,
    val link: String,
    val img: String,
    val info: String,
    val isFilm: Boolean
) {
    var descriptionTitle: String? = null
    var descriptionInfo: String? = null
    var extInfo: List<String>? = null
    var trailer: String? = null
    var streams: List<Pair<String, String>>? = null
    var seasons : List<SeasonsInfo>? = null
    var directStreams = true
}
