/*
 * Stores movie details and looks up a movie's url by its id.
 */
package by.renvitro.parser

interface DataRepository {
    fun addMovie(movieInfo: MovieInfo)
    fun getMovieUrl(id: String): String
}
