/*
 * Starts one SiteStandIn server for the whole class and points the static HdRezkaApi.siteUrl at
 * it. Each test then checks one HdRezkaApi job against the fixed catalog that server builds: the
 * catalog, category and year pages, search, film and series details, stream links, the user agent
 * and logging. Because siteUrl and userAgent are static, all tests share them, so the user-agent
 * test restores its value afterwards. The helpers ids, page and filled shorten the calls.
 */
package by.renvitro.hdrezka.j;

import static org.junit.Assert.*;

import android.util.Pair;
import by.renvitro.parser.Logger;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import site.SiteStandIn;

/** Each job of HdRezkaApi against the site stand-in on a free loopback port. */
public class HdRezkaApiTest {

    /**
     * Shared by every test in the class; it is set in startSite and stopped in stopSite.
     */
    static HttpServer site;

    @BeforeClass
    public static void startSite() throws Exception {
        // Port 0 picks a free port, so the test does not depend on a fixed one being open.
        site = SiteStandIn.start(0);
        HdRezkaApi.siteUrl = "http://127.0.0.1:" + site.getAddress().getPort();
    }

    @AfterClass
    public static void stopSite() {
        site.stop(0);
    }

    /**
     * Keeps the order of the items, so the tests also check the order in which pages list titles.
     */
    static List<String> ids(List<MovieItem> items) {
        List<String> ids = new ArrayList<>();
        items.forEach(item -> ids.add(item.getId()));
        return ids;
    }

    static List<String> page(String link, int page, String year) throws Exception {
        return ids(HdRezkaApi.loadCategoryPage(new Category(link, "C"), page, year));
    }

    /**
     * Takes the first search hit and lets fillMovieInfo fill that same object in place before
     * returning it.
     */
    static MovieItem filled(String query) throws Exception {
        MovieItem item = HdRezkaApi.searchMovies(query, 1).get(0);
        HdRezkaApi.fillMovieInfo(item);
        return item;
    }

    @Test
    public void catalogKeepsNavOrderDropsSingleAndBlankLinks() throws Exception {
        Catalog catalog = HdRezkaApi.loadCatalog();
        // The server's menu also has a "New" link marked single and a subcategory with a blank
        // name; neither shows up here.
        assertEquals("[Films, Series, Cartoons, Collections]", catalog.getCategories().toString());
        // Only the first menu entry's subcategories are checked here.
        assertEquals("[Drama, Comedy]", catalog.getCategories().get(0).getSubcategories().toString());
        assertEquals("/films/drama/", catalog.getCategories().get(0).getSubcategories().get(0).getLink());
        // Years come in the order the year list gives them, newest first.
        assertEquals(List.of("2021", "2020"), catalog.getYears());
    }

    @Test
    public void categoryPagesSkipAnnouncedTitlesAndEndEmpty() throws Exception {
        // A null year gives unfiltered pages. The server lists 3 titles a page in catalog order,
        // so page 1 is 101, 102, 103.
        List<MovieItem> first = HdRezkaApi.loadCategoryPage(new Category("/", "All"), 1, null);
        assertEquals(List.of("101", "102", "103"), ids(first));
        // Title 101 has an odd id, so the server sends a relative image path, and the expected
        // image is prefixed with siteUrl. The link stays relative.
        assertEquals(HdRezkaApi.siteUrl + "/i/101.jpg", first.get(0).getImage());
        assertEquals("/films/drama/101-quiet-harbor.html", first.get(0).getLink());
        assertEquals("2020, Film", first.get(0).getInfo());
        // Page 2 is 104, 105, 201, but 104 is marked as announced and is left out. Page 3 would be
        // 202, 301. Page 4 is past the end, and the server's 404 comes back as an empty list.
        assertEquals(List.of("105", "201"), page("/", 2, null));
        assertEquals(List.of(), page("/", 4, null));
    }

    @Test
    public void yearGoesIntoTheLinkByCategoryKind() throws Exception {
        // The 2021 titles are 102, 104, 202, 301. The first page holds 102, 104, 202, and dropping
        // the announced 104 leaves two items, not three.
        assertEquals(List.of("102", "202"), page("/", 1, "2021"));
        assertEquals(List.of("102"), page("/films/drama/", 1, "2021"));
        assertEquals(List.of("301"), page("/cartoons/", 1, "2021"));
        Category films = HdRezkaApi.loadCatalog().getCategories().get(0);
        // Uses a category read from the catalog, not one built by hand, for the films of 2020.
        assertEquals(List.of("101", "103", "105"), ids(HdRezkaApi.loadCategoryPage(films, 1, "2020")));
        // 301 is a 2021 title, so the year does not narrow a collection here.
        assertEquals(List.of("101", "301"), page("/collections/classics/", 1, "2020"));
    }

    @Test
    public void searchMatchesNamesAlsoThroughASearchCategory() throws Exception {
        // Matching ignores case: "WIND" finds North Wind.
        assertEquals(List.of("103"), ids(HdRezkaApi.searchMovies("WIND", 1)));
        Category search = new Category("/films/", "city of");
        search.setSearch(true);
        // 201 is a 2020 series, yet it is found under "/films/" with the year 2021. For a search
        // category, neither the link nor the year narrows the result.
        assertEquals(List.of("201"), ids(HdRezkaApi.loadCategoryPage(search, 1, "2021")));
    }

    @Test
    public void movieGetsVoicesDetailsAndDescription() throws Exception {
        MovieItem movie = filled("Quiet Harbor");
        assertTrue(movie.isMovie());
        // Each pair is a name and a translator id; a voice with a flag title gets that title in
        // parentheses after its name.
        assertEquals(List.of(new Pair<>("Dub Studio", "56"), new Pair<>("Voice Team (Ukrainian)", "238")), movie.getVoices());
        assertEquals(List.of("Year: 2020", "Genre: films/drama"), movie.getDetails());
        assertEquals("Quiet Harbor (2020)", movie.getOriginalTitle());
        assertEquals("About <b>Quiet Harbor</b>.", movie.getDescription());
        assertNull(movie.getTranslations());

        // A round trip through Java serialization must keep the filled-in voices and details.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(movie);
        MovieItem copy = (MovieItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(movie.getVoices(), copy.getVoices());
        assertEquals(movie.getDetails(), copy.getDetails());

        // Long Road's page has no translator list. Its one voice comes out with an empty name, and
        // a stream string in place of an id.
        List<Pair<String, String>> inline = filled("Long Road").getVoices();
        assertEquals(1, inline.size());
        assertEquals("", inline.get(0).first);
        assertTrue(inline.get(0).second, inline.get(0).second.contains("/stream/102/110/720.mp4"));
    }

    @Test
    public void seriesGetsSeasonsOfEachTranslator() throws Exception {
        MovieItem series = filled("City of Lights");
        assertFalse(series.isMovie());
        assertEquals(2, series.getTranslations().size());
        for (Translation translation : series.getTranslations()) {
            List<Season> seasons = translation.getSeasons();
            // Translator 56 has seasons of 3 and 2 episodes, so the second season holds 2.
            if (translation.getTranslatorId().equals("56")) {
                assertEquals("Dub Studio", translation.toString());
                assertEquals("[Season 1, Season 2]", seasons.toString());
                assertEquals(2, seasons.get(1).getEpisodes().size());
            } else {
                assertEquals("Voice Team", translation.toString());
                assertEquals(1, seasons.size());
                assertEquals("Episode 2", seasons.get(0).getEpisodes().get(1).getName());
            }
        }
        assertEquals(List.of("Year: 2020", "Genre: series/drama"), series.getDetails());
    }

    @Test
    public void seriesWithoutTranslatorsReadsThePageAndScript() throws Exception {
        Translation translation = filled("Island").getTranslations().get(0);
        // The leading space is part of what the test expects for a page whose one voice is named
        // only in the player script.
        assertEquals(" 111", translation.getTranslatorId());
        Season season = translation.getSeasons().get(0);
        assertEquals("1", season.getId());
        // The server's episode list for this title carries no season names, so this name comes
        // from HdRezkaApi.
        assertEquals("Сезон 1", season.toString());
        assertEquals(3, season.getEpisodes().size());
        assertTrue(season.getEpisodes().get(2).getStreams().contains("/stream/202/111/1/3/"));
    }

    @Test
    public void movieStreamOrJSONExceptionWithoutUrl() throws Exception {
        String url = HdRezkaApi.loadMovieStream("101", filled("Quiet Harbor").getVoices().get(1).second);
        assertTrue(url, url.contains("/stream/101/238/720.mp4"));
        // The server has no translator 999 for title 101 and replies without a url, which surfaces
        // as a JSONException.
        assertThrows(JSONException.class, () -> HdRezkaApi.loadMovieStream("101", "999"));
    }

    @Test
    public void episodeStreamFromAFilledSeries() throws Exception {
        for (String query : List.of("City of Lights", "Island")) {
            MovieItem series = filled(query);
            Translation translation = series.getTranslations().get(0);
            // Takes the last season and its last episode, the ends of each range the server
            // accepts.
            Season season = translation.getSeasons().get(translation.getSeasons().size() - 1);
            String episode = season.getEpisodes().get(season.getEpisodes().size() - 1).getId();
            String url = HdRezkaApi.loadEpisodeStream(series.getId(), translation.getTranslatorId(), season.getId(), episode);
            // trim is needed because the translator id of Island has a leading space, while the
            // stream path has none.
            assertTrue(url, url.contains("/stream/" + series.getId() + "/" + translation.getTranslatorId().trim()
                    + "/" + season.getId() + "/" + episode + "/"));
        }
        // Translator 238 of title 201 has one season only, so season 2 gets a reply without a url.
        assertThrows(JSONException.class, () -> HdRezkaApi.loadEpisodeStream("201", "238", "2", "1"));
    }

    @Test
    public void userAgentAppliesToLaterRequests() throws Exception {
        // userAgent is static, so it is saved here and restored in finally; otherwise later tests
        // would send the test agent.
        String before = HdRezkaApi.userAgent;
        try {
            HdRezkaApi.setUserAgent("TestAgent/1.0");
            HdRezkaApi.searchMovies("wind", 1);
            assertEquals("TestAgent/1.0", SiteStandIn.lastUserAgent);
        } finally {
            HdRezkaApi.setUserAgent(before);
        }
    }

    @Test
    public void loggerPrintsTimestampedLinesAndStackTraces() throws Exception {
        // System.out and System.err are swapped for buffers and restored in finally, even when an
        // assertion or call throws.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBytes, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            Logger.INSTANCE.lol("tag", "message");
            Logger.INSTANCE.lol(new IllegalStateException("boom"));
            HdRezkaApi.loadCatalog();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String[] lines = outBytes.toString().split("\n");
        // The line starts with day and month abbreviations and has a four-digit year before
        // "tag:message".
        assertTrue(lines[0], lines[0].matches("\\w{3} \\w{3} .*\\d{4} tag:message"));
        // A throwable is logged as its class name and message.
        assertTrue(lines[1], lines[1].endsWith(" java.lang.IllegalStateException: boom"));
        // The stack trace goes to System.err, not to System.out.
        assertTrue(errBytes.toString().contains("\tat "));
        // loadCatalog writes one line of its own, which ends with "getInitialInfo".
        assertTrue(lines[2], lines[2].endsWith(" getInitialInfo"));
    }
}
