/*
 * Stand-in for the minified jsoup that HdRezkaApi calls: a facade over the real jsoup, with its
 * short member names. The shade plugin moves it into org.jsoup (see stubs/jsoup/pom.xml).
 */
package facade.jsoup;

import java.io.IOException;

import facade.jsoup.nodes.Document;

public class Connection {

    private final org.jsoup.Connection connection;

    Connection(org.jsoup.Connection connection) {
        this.connection = connection;
    }

    /** userAgent */
    public Connection m(String userAgent) {
        connection.userAgent(userAgent);
        return this;
    }

    /** timeout */
    public Connection h(int millis) {
        connection.timeout(millis);
        return this;
    }

    /** followRedirects */
    public Connection a(boolean followRedirects) {
        connection.followRedirects(followRedirects);
        return this;
    }

    /** ignoreHttpErrors */
    public Connection c(boolean ignoreHttpErrors) {
        connection.ignoreHttpErrors(ignoreHttpErrors);
        return this;
    }

    /** ignoreContentType */
    public Connection i(boolean ignoreContentType) {
        connection.ignoreContentType(ignoreContentType);
        return this;
    }

    /** data */
    public Connection j(String key, String value) {
        connection.data(key, value);
        return this;
    }

    public Document get() throws IOException {
        return new Document(connection.get());
    }

    /** post */
    public Document k() throws IOException {
        return new Document(connection.post());
    }

    /** execute */
    public Response e() throws IOException {
        return new Response(connection.execute());
    }

    public static class Response {

        private final org.jsoup.Connection.Response response;

        Response(org.jsoup.Connection.Response response) {
            this.response = response;
        }

        /** bufferUp, which the real jsoup now names readFully */
        public Response k() throws IOException {
            response.readFully();
            return this;
        }

        /** parse */
        public Document D() throws IOException {
            return new Document(response.parse());
        }
    }
}
