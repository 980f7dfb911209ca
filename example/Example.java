/*
 * Starts the SiteStandIn HTTP server on a free loopback port and points HdRezkaApi at it. It then
 * calls each job in the order an app would: it loads the catalog, lists one category page, and
 * searches. It fills in a film and fetches its stream. It fills in a series and fetches the stream
 * of its first episode. Each result is printed, and the server is stopped in finally even when a
 * call throws.
 */
import by.renvitro.hdrezka.j.Catalog;
import by.renvitro.hdrezka.j.Category;
import by.renvitro.hdrezka.j.HdRezkaApi;
import by.renvitro.hdrezka.j.MovieItem;
import by.renvitro.hdrezka.j.Season;
import by.renvitro.hdrezka.j.Translation;
import com.sun.net.httpserver.HttpServer;
import java.util.List;
import site.SiteStandIn;

/** Runs each job as an app would, against the site stand-in (stubs/site). Argument: the search text. */
public class Example {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress on the
        // next line.
        HttpServer site = SiteStandIn.start(0);
        // siteUrl is a static field, so every HdRezkaApi call after this line goes to the local
        // server.
        HdRezkaApi.siteUrl = "http://127.0.0.1:" + site.getAddress().getPort();
        try {
            Catalog catalog = HdRezkaApi.loadCatalog();
            System.out.println("Categories: " + catalog.getCategories() + ", years: " + catalog.getYears());

            // Takes the first category and the first year in the order the catalog lists them.
            Category films = catalog.getCategories().get(0);
            String year = catalog.getYears().get(0);
            System.out.println(films + " of " + year + ": " + HdRezkaApi.loadCategoryPage(films, 1, year));

            // Uses the first program argument as the search text, or "a" when none is given, and
            // asks for page 1.
            List<MovieItem> found = HdRezkaApi.searchMovies(args.length > 0 ? args[0] : "a", 1);
            System.out.println("Search: " + found);

            MovieItem movie = HdRezkaApi.searchMovies("Quiet Harbor", 1).get(0);
            HdRezkaApi.fillMovieInfo(movie);
            System.out.println(movie.getName() + ": " + movie.getDetails() + ", " + movie.getOriginalTitle()
                    + ", voices " + movie.getVoices());
            // The second part of each voice pair is the translator id that loadMovieStream takes.
            String translatorId = movie.getVoices().get(0).second;
            System.out.println("Movie stream: " + HdRezkaApi.loadMovieStream(movie.getId(), translatorId));

            MovieItem series = HdRezkaApi.searchMovies("City of Lights", 1).get(0);
            HdRezkaApi.fillMovieInfo(series);
            // getTranslations is filled in only for series; the test expects it to stay null for a
            // film.
            Translation translation = series.getTranslations().get(0);
            Season season = translation.getSeasons().get(0);
            System.out.println(series.getName() + ": " + translation + ", seasons " + translation.getSeasons()
                    + ", episodes of " + season + ": " + season.getEpisodes());
            System.out.println("Episode stream: " + HdRezkaApi.loadEpisodeStream(series.getId(),
                    translation.getTranslatorId(), season.getId(), season.getEpisodes().get(0).getId()));
        } finally {
            // The argument 0 means stop does not wait for exchanges still in progress.
            site.stop(0);
        }
    }
}
