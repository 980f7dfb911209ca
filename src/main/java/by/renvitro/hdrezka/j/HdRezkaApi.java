/*
 * Scrapes the site's HTML pages and its ajax endpoint to build the catalog, movie lists, per-title
 * details and stream URLs. loadCatalog supplies categories and years; loadCategoryPage and
 * searchMovies turn them into MovieItem lists through parseMovieList. fillMovieInfo then loads one
 * title's page and, depending on its og:type, stores either voice pairs for a film or Translation
 * objects with seasons and episodes for a series, the latter through parseSeasons and
 * loadSeasonsForTranslation. The ids gathered there are what loadMovieStream and loadEpisodeStream
 * send back to get a URL. Every method is static, and each request reads the shared siteUrl and
 * userAgent fields.
 */
package by.renvitro.hdrezka.j;

import android.util.Pair;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import by.renvitro.hdrezka.DebugLog;
import by.renvitro.parser.Episode;

public class HdRezkaApi {

	/**
	 * Base prefixed to every site-relative path; parseMovieList and fillMovieInfo also use it to
	 * make relative image and page links absolute.
	 */
	public static String siteUrl = "http://hdrezka.tv";
	public static String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36";

	public static int requestCount = 0;
	public static String playerScriptKey = "a.prototype";
	public static String playerScriptStart = "(){var n";
	public static int maxRetries = 3;
	public static String playerScriptEnd = "}),";
	public static int retryDelay = 2;

	public static Catalog loadCatalog() throws IOException {

		DebugLog.log("getInitialInfo");

		ArrayList<Category> categories = new ArrayList<>();

		org.jsoup.Connection c = org.jsoup.Jsoup.a(siteUrl);
		c.m(userAgent);
		c.a(true);
		c.h(30000);
		org.jsoup.nodes.Element doc = c.get();

		for (org.jsoup.nodes.Element li : doc.L0(".b-topnav__item")) {

			org.jsoup.nodes.Element a = li.L0(".b-topnav__item-link").m();
			String link = a.f("href");
			String name = a.Q0();
			Category category = new Category(link, name);

			// Only entries passing this check are added and given a subcategory list; the rest are
			// dropped entirely, so every returned category has non-null subcategories.
			if (!a.m0().contains("single")) {

				categories.add(category);

				ArrayList<Category> subcategories = new ArrayList<>();

				for (org.jsoup.nodes.Element ul : li.L0("ul")) {
					for (org.jsoup.nodes.Element subAnchor : ul.L0("a")) {
						String subLink = subAnchor.f("href");
						String subName = subAnchor.Q0();
						// Subentries whose text is blank after trimming are skipped.
						if (subName.trim().length() > 0) {
							subcategories.add(new Category(subLink, subName));
						}
					}
				}

				category.setSubcategories(subcategories);
			}
		}

		ArrayList<String> years = new ArrayList<>();

		org.jsoup.select.Elements yearSelect = doc.L0(".select-year");
		// Only the first match is used; if there is none, get(0) throws IndexOutOfBoundsException.
		org.jsoup.nodes.Element yearDiv = yearSelect.get(0);
		for (org.jsoup.nodes.Element option : yearDiv.L0("option")) {
			years.add(option.Q0());
		}

		return new Catalog(categories, years);
	}

	public static ArrayList<MovieItem> loadCategoryPage(Category category, int page, String year) throws IOException {

		DebugLog.log("getList");

		// Search categories bypass link building, and the year filter is ignored for them.
		if (category.isSearch()) {
			return searchMovies(category.getName(), page);
		} else {

			String link = category.getLink();

			// A year filter applies only when one is given and the link is not a collection;
			// collection links keep their path unchanged.
			if (year != null && !link.contains("/collections/")) {
				if (link.equals("/")) {
					// For example, the root link "/" with year 2020 becomes "/year/2020/".
					link += String.format("year/%s/", year);
				} else if (category.getSubcategories() == null || category.getSubcategories().size() == 0) {

					// For a leaf link "/films/fiction/", index1 = 6 and index2 = 14, so year 2020
					// gives "/films/best/fiction/2020/"; for "/films/" index2 is -1 and the result
					// is "/films/best/2020/".
					int index1 = link.indexOf("/", 1);
					int index2 = link.indexOf("/", index1 + 1);
					if (index2 == -1) {
						link += String.format("best/%s/", year);
					} else {
						link = String.format("%s/best/%s/%s/", link.substring(0, index1),
								link.substring(index1 + 1, index2), year);
					}

				} else {
					// Categories that have subcategories simply get "best/<year>/" appended.
					link += String.format("best/%s/", year);
				}
			}

			// No trailing slash is added here; parseMovieList appends it, so page 2 of "/films/"
			// ends in "/films/page/2/".
			return parseMovieList(siteUrl + link + "page/" + page);
		}

	}

	private static ArrayList<MovieItem> parseMovieList(String url) throws IOException {

		DebugLog.logRequest("getList", url);

		ArrayList<MovieItem> items = new ArrayList<>();

		// The slash completes the "page/N" path that loadCategoryPage builds.
		org.jsoup.Connection c = org.jsoup.Jsoup.a(url + "/");
		c.m(userAgent);
		c.h(30000);
		c.a(true);
		c.c(true);
		org.jsoup.nodes.Element doc = c.get();

		for (org.jsoup.nodes.Element div : doc.L0(".b-content__inline_item")) {

			org.jsoup.nodes.Element coverDiv = div.L0(".b-content__inline_item-cover").m();
			// Cards failing this check are skipped and add nothing to the result.
			if (coverDiv.m0().contains("wait")) {

			} else {

				String id = div.f("data-id");

				org.jsoup.nodes.Element linkDiv = div.L0(".b-content__inline_item-link").m();
				org.jsoup.nodes.Element a = linkDiv.L0("a").m();
				String name = a.Q0();
				String link = a.f("href");
				String info = linkDiv.k0().r("div").m().Q0();
				String img = div.L0("img").m().f("src");

				MovieItem movieItem = new MovieItem();
				movieItem.setId(id);
				movieItem.setName(name);
				movieItem.setLink(link);
				// Relative image paths get siteUrl prefixed; values starting with "http", which
				// includes "https", are kept as they are.
				if (!img.startsWith("http")) {
					img = siteUrl + img;
				}
				movieItem.setImage(img);
				movieItem.setInfo(info);
				items.add(movieItem);
			}
		}

		// Empty when the page has no matching cards.
		return items;
	}

	public static void fillMovieInfo(MovieItem movie) throws IOException, JSONException {

		DebugLog.log("getMovieInfo");
		DebugLog.log(movie);

		String link = movie.getLink();
		// Links from parseMovieList may be relative; absolute links pass through unchanged.
		if (link.startsWith("/")) {
			link = siteUrl + link;
		}

		org.jsoup.Connection c = org.jsoup.Jsoup.a(link);
		c.m(userAgent);
		c.h(30000);

		org.jsoup.Connection.Response response = c.e();
		response.k();

		org.jsoup.nodes.Document doc = response.D();

		// Exactly "video.movie" takes the film branch; any other value is treated as a series.
		boolean isMovie = doc.L0("meta[property=og:type]").m().f("content").equals("video.movie");
		movie.setMovie(isMovie);

		if (isMovie) {

			List<Pair<String, String>> voices = new ArrayList<>();
			org.jsoup.select.Elements translatorItems = doc.L0(".b-translator__item");
			for (org.jsoup.nodes.Element translatorItem : translatorItems) {
				// When the item holds an image with a title, that title is appended in parentheses
				// to the label, e.g. "Name (Title)"; the second value is always
				// data-translator_id.
				if (translatorItem.L0("img[title]").size() > 0) {
					voices.add(new Pair<String, String>(translatorItem.Q0()
							+ " (" + translatorItem.L0("img[title]").m().f("title") + ")",
							translatorItem.f("data-translator_id")));
				} else {
					voices.add(new Pair<>(translatorItem.Q0(), translatorItem.f("data-translator_id")));
				}
			}

			DebugLog.log(voices);

			// With no translator items, the streams value is cut from the inline JSON after
			// initCDNMoviesEvents: from the first {"id" after that marker up to and including the
			// brace before the next "});". It is stored as the only pair, with an empty label.
			if (voices.size() == 0) {

				String str = doc.toString();
				int playerIndex = str.indexOf("initCDNMoviesEvents");
				int jsonStart = str.indexOf("{\"id\"", playerIndex);
				int jsonEnd = str.indexOf("});", playerIndex) + 1;

				String json = str.substring(jsonStart, jsonEnd);
				DebugLog.log(json);

				JSONObject item = new JSONObject(json);
				voices.add(new Pair<String, String>("", item.getString("streams")));
			}

			movie.setVoices(voices);

		} else {

			// Keyed by translator id, so a duplicate id keeps its last label, and translations
			// follow HashMap iteration order, not page order.
			HashMap<String, String> voices = new HashMap<>();
			org.jsoup.select.Elements translatorItems = doc.L0(".b-translator__item");
			for (org.jsoup.nodes.Element translatorItem : translatorItems) {
				voices.put(translatorItem.f("data-translator_id"), translatorItem.Q0());
			}

			DebugLog.log(voices);

			ArrayList<Translation> translations = new ArrayList<>();

			// Если других переводов нет
			if (voices.size() == 0) {
				// true makes parseSeasons read the translator id from this page's own player
				// script.
				Translation translation = parseSeasons(doc, true);
				DebugLog.log(translation);
				translations.add(translation);
			} else {
				for (String translatorId : voices.keySet()) {
					// Each translator costs one extra ajax request; the id set here fills the null
					// that parseSeasons leaves when called with false.
					Translation translation = loadSeasonsForTranslation(movie.getId(), translatorId);
					translation.setTranslatorId(translatorId);
					translation.setTranslatorName(voices.get(translatorId));
					DebugLog.log(translation);
					translations.add(translation);
				}
			}
			movie.setTranslations(translations);
		}

		// Runs for both branches. The first .b-post__info match is used, so the page must contain
		// one.
		ArrayList<org.jsoup.nodes.Element> trs = doc.L0(".b-post__info").m().L0("tr");
		ArrayList<String> details = new ArrayList<>();
		for (org.jsoup.nodes.Element tr : trs) {
			details.add(tr.Q0());
		}
		movie.setDetails(details);

		movie.setOriginalTitle(doc.L0(".b-post__description_title").s());
		movie.setDescription(doc.L0(".b-post__description_text").n());
	}

	public static ArrayList<MovieItem> searchMovies(String query, int page) throws IOException {

		DebugLog.log("getSearch");

		// The query is URL-encoded as UTF-8, so search results go through the same card parsing as
		// catalog pages.
		String url = siteUrl + "/index.php?do=search&subaction=search&q=" + URLEncoder.encode(query, "UTF-8") + "&page="
				+ page;

		return parseMovieList(url);
	}

	private static Translation parseSeasons(org.jsoup.nodes.Document doc, boolean readTranslatorId) {
		DebugLog.log("getSeasons");
		Translation translation = new Translation();
		// LinkedHashMap keeps seasons in page order and keys them by data-tab_id, so episodes can
		// be attached by data-season_id.
		LinkedHashMap<String, Season> seasons = new LinkedHashMap<>();
		for (org.jsoup.nodes.Element li : doc.L0("li.b-simple_season__item")) {
			String seasonId = li.f("data-tab_id");
			seasons.put(seasonId, new Season(seasonId, li.Q0()));
		}
		// Pages without season tabs get one fallback season with id "1", so episodes tagged with
		// season 1 still attach.
		if (seasons.size() == 0) {
			seasons.put("1", new Season("1", "Сезон 1"));
		}
		for (org.jsoup.nodes.Element li : doc.L0("li.b-simple_episode__item")) {
			String seasonId = li.f("data-season_id");
			Season season = seasons.get(seasonId);
			// Episodes whose season id matches no known season are dropped.
			if (season != null) {
				ArrayList<Episode> episodes = season.getEpisodes();
				// The list is created on the first episode seen for a season that has none yet.
				if (episodes == null) {
					episodes = new ArrayList<>();
					season.setEpisodes(episodes);
				}
				String episodeId = li.f("data-episode_id");
				String episodeName = li.Q0();
				String cdnUrl = li.f("data-cdn_url");
				episodes.add(new Episode(episodeId, episodeName, cdnUrl));
			}
		}
		translation.setSeasons(new ArrayList<>(seasons.values()));

		if (readTranslatorId) {
			String str = doc.toString();
			// The id is the second comma-separated piece of the text between initCDNSeriesEvents
			// and the first {"id" after it; "initCDNSeriesEvents(123, 45, 1, " splits so that
			// index 1 is " 45", leading space included, since nothing is trimmed.
			int playerIndex = str.indexOf("initCDNSeriesEvents");
			int jsonStart = str.indexOf("{\"id\"", playerIndex);

			String playerArgs = str.substring(playerIndex, jsonStart);
			DebugLog.log(playerArgs);

			translation.setTranslatorId(playerArgs.split(",")[1]);
		}

		return translation;
	}

	private static Translation loadSeasonsForTranslation(String id, String translatorId)
			throws IOException, JSONException {

		DebugLog.log("getSeasonsForTranslation");

		org.jsoup.Connection c = org.jsoup.Jsoup.a(siteUrl + "/ajax/get_cdn_series/");
		c.h(30000);
		c.m(userAgent);
		c.j("id", id);
		c.j("translator_id", translatorId);
		c.j("action", "get_episodes");
		c.i(true);

		// The reply body is expected to be a JSON object whose seasons and episodes values hold
		// HTML markup.
		String str = c.k().S0().Q0();
		DebugLog.log(str);

		JSONObject response = new JSONObject(str);

		org.jsoup.nodes.Document doc = org.jsoup.Jsoup.b(response.getString("seasons"));
		doc.b0(response.getString("episodes"));

		// parseSeasons reads season and episode items from doc; false skips the player-script
		// lookup, and the caller sets the translator id itself.
		return parseSeasons(doc, false);
	}

	/**
	 * Same endpoint as the episode list, with action get_stream plus season and episode ids;
	 * getString throws JSONException if the reply has no url.
	 */
	public static String loadEpisodeStream(String id, String translatorId, String seasonId, String episodeId)
			throws IOException, JSONException {

		DebugLog.log("getStreams");

		org.jsoup.Connection c = org.jsoup.Jsoup.a(siteUrl + "/ajax/get_cdn_series/");
		c.h(30000);
		c.m(userAgent);
		c.j("id", id);
		c.j("translator_id", translatorId);
		c.j("episode", episodeId);
		c.j("season", seasonId);
		c.j("action", "get_stream");
		c.i(true);

		String str = c.k().S0().Q0();
		DebugLog.log(str);

		JSONObject response = new JSONObject(str);

		return response.getString("url");
	}

	/**
	 * Film counterpart of loadEpisodeStream: action get_movie with only the title id and the
	 * translator id, which is the second value of a voices pair.
	 */
	public static String loadMovieStream(String id, String translatorId) throws IOException, JSONException {

		DebugLog.log("getStreams");

		org.jsoup.Connection c = org.jsoup.Jsoup.a(siteUrl + "/ajax/get_cdn_series/");
		c.h(30000);
		c.m(userAgent);
		c.j("id", id);
		c.j("translator_id", translatorId);
		c.j("action", "get_movie");
		c.i(true);

		String str = c.k().S0().Q0();
		DebugLog.log(str);

		JSONObject response = new JSONObject(str);

		return response.getString("url");
	}

	/**
	 * Affects every request started after the call, since each method reads the static field when
	 * it builds its connection.
	 */
	public static void setUserAgent(String userAgent) {
		HdRezkaApi.userAgent = userAgent;
	}
}
