/*
 * Stand-in for the minified jsoup that HdRezkaApi calls: a facade over the real jsoup, with its
 * short member names. The shade plugin moves it into org.jsoup (see stubs/jsoup/pom.xml).
 */
package facade.jsoup.select;

import java.util.ArrayList;

import facade.jsoup.nodes.Element;

public class Elements extends ArrayList<Element> {

    private final org.jsoup.select.Elements elements;

    public Elements(org.jsoup.select.Elements elements) {
        this.elements = elements;
        for (org.jsoup.nodes.Element element : elements) {
            add(new Element(element));
        }
    }

    /** first, or null when empty */
    public Element m() {
        return isEmpty() ? null : get(0);
    }

    /** select */
    public Elements r(String cssQuery) {
        return new Elements(elements.select(cssQuery));
    }

    /** text */
    public String s() {
        return elements.text();
    }

    /** html */
    public String n() {
        return elements.html();
    }
}
