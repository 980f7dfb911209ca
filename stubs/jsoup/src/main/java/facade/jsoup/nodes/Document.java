/*
 * Stand-in for the minified jsoup that HdRezkaApi calls: a facade over the real jsoup, with its
 * short member names. The shade plugin moves it into org.jsoup (see stubs/jsoup/pom.xml).
 */
package facade.jsoup.nodes;

public class Document extends Element {

    public Document(org.jsoup.nodes.Document document) {
        super(document);
    }

    /** body */
    public Element S0() {
        return new Element(((org.jsoup.nodes.Document) element).body());
    }

    /** append */
    public Document b0(String html) {
        element.append(html);
        return this;
    }
}
