/*
 * Stand-in for the minified jsoup that HdRezkaApi calls: a facade over the real jsoup, with its
 * short member names. The shade plugin moves it into org.jsoup (see stubs/jsoup/pom.xml).
 */
package facade.jsoup.nodes;

import facade.jsoup.select.Elements;

public class Element {

    protected final org.jsoup.nodes.Element element;

    public Element(org.jsoup.nodes.Element element) {
        this.element = element;
    }

    /** select */
    public Elements L0(String cssQuery) {
        return new Elements(element.select(cssQuery));
    }

    /** text */
    public String Q0() {
        return element.text();
    }

    /** attr */
    public String f(String attributeKey) {
        return element.attr(attributeKey);
    }

    /** className */
    public String m0() {
        return element.className();
    }

    /** children */
    public Elements k0() {
        return new Elements(element.children());
    }

    @Override
    public String toString() {
        return element.outerHtml();
    }
}
