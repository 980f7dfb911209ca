/*
 * Holds one voice-over's season list for a series, together with the translator id sent in stream
 * requests and the name shown to the user. fillMovieInfo sets both after loadSeasonsForTranslation
 * returns, while the page-level case gets only an id.
 */
package by.renvitro.hdrezka.j;

import java.io.Serializable;
import java.util.ArrayList;

public class Translation implements Serializable {

    private ArrayList<Season> seasons;
    private String translatorId;
    private String translatorName;

    public ArrayList<Season> getSeasons() {
        return seasons;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public void setSeasons(ArrayList<Season> seasons) {
        this.seasons = seasons;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    @Override
    public String toString() {
        // Returns the text "null" when no name was set, as in the page-level translation.
        return this.translatorName == null ? "null" : this.translatorName;
    }
}
