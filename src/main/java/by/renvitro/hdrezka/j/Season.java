package by.renvitro.hdrezka.j;

import java.io.Serializable;
import java.util.ArrayList;

import by.renvitro.parser.Episode;

/**
 * One season of a translation. episodes stays null until parseSeasons adds the first one.
 */
public class Season implements Serializable {

    private String id;
    private String name;
    private ArrayList<Episode> episodes;

    public Season(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
