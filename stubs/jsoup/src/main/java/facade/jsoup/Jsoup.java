/*
 * Stand-in for the minified jsoup that HdRezkaApi calls: a facade over the real jsoup, with its
 * short member names. The shade plugin moves it into org.jsoup (see stubs/jsoup/pom.xml).
 */
package facade.jsoup;

import facade.jsoup.nodes.Document;

public class Jsoup {

    /** connect */
    public static Connection a(String url) {
        return new Connection(org.jsoup.Jsoup.connect(url));
    }

    /** parse */
    public static Document b(String html) {
        return new Document(org.jsoup.Jsoup.parse(html));
    }
}
