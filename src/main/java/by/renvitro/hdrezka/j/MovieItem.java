/*
 * Carries one title from list card to detail view: parseMovieList fills id, name, link, image and
 * info, and fillMovieInfo later adds the film flag, details, original title, description and
 * either voices for films or translations for series. It is Serializable. Because voices is
 * transient, writeObject appends it after the default fields as a count followed by string pairs,
 * and readObject reads them back in the same order.
 */
package by.renvitro.hdrezka.j;

import android.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieItem implements Serializable {

	/**
	 * Краткая информация о фиьме, сериале или анимации
	 */

	private String id;
	private String link;
	private String image;
	private String info;
	private String name;
	private String originalTitle;
	private String description;
	private ArrayList<String> details;
	private boolean movie;
	/**
	 * Set by fillMovieInfo only for series, and null until then.
	 */
	private ArrayList<Translation> translations;
	/**
	 * first is the display label. second is the translator id, or the raw streams string when the
	 * page had no translator list.
	 * Pair is not Serializable, so writeObject and readObject carry voices as a count and strings.
	 */
	private transient List<Pair<String, String>> voices;

	public String getDescription() {
		return description;
	}

	public String getOriginalTitle() {
		return originalTitle;
	}

	public ArrayList<String> getDetails() {
		return details;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getInfo() {
		return info;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Translation> getTranslations() {
		return translations;
	}

	public List<Pair<String, String>> getVoices() {
		return voices;
	}

	public boolean isMovie() {
		return movie;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	public void setDetails(ArrayList<String> details) {
		this.details = details;
	}

	public void setMovie(boolean movie) {
		this.movie = movie;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Includes only the card fields, so detail fields never appear in log output.
		return "MovieInfo{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", link='" + link + '\'' + ", img='"
				+ image + '\'' + ", info='" + info + '\'' + '}';
	}

	public void setTranslations(ArrayList<Translation> translations) {
		this.translations = translations;
	}

	public void setVoices(List<Pair<String, String>> voices) {
		this.voices = voices;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// A count of -1 marks a null list, which keeps it distinct from 0 for an empty one;
		// readObject must read in exactly this order.
		out.writeInt(voices == null ? -1 : voices.size());
		if (voices != null) {
			for (Pair<String, String> voice : voices) {
				out.writeObject(voice.first);
				out.writeObject(voice.second);
			}
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int size = in.readInt();
		// A negative count leaves voices null; otherwise a new ArrayList is rebuilt from size
		// pairs.
		if (size >= 0) {
			voices = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				// Java evaluates arguments left to right, so the first string read becomes first,
				// matching the write order.
				voices.add(new Pair<>((String) in.readObject(), (String) in.readObject()));
			}
		}
	}
}
