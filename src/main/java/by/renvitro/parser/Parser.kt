/*
 * Contract for a site parser: start-up links, search and listing pages, movie details, and stream
 * lookups either by translation alone or by translation, season and episode.
 */
package by.renvitro.parser

interface Parser {
    val version: String
    val initialInfo: InitialInfo?
    fun getSearch(text: String, page: Int): List<MovieInfo>
    fun getList(linkInfo: LinkInfo, page: Int, year: String? = null): List<MovieInfo>
    fun getMovieInfo(id: String, requestTrailer : Boolean = false): MovieInfo?
    fun getStreams(movieId : String, translationId: String): List<Pair<String, String>>
    fun getStreams(movieId : String, translationId: String, season : String, episode: String): List<Pair<String, String>>
}
