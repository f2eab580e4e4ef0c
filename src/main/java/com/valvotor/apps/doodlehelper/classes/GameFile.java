/*
 * Loads a game's episode list from assets/games/<game>/game.xml, then, for one episode, its
 * elements, combos and which elements count as found, and derives the makeable combo lines from
 * them. The constructor fills episodes. setEpisode must come before loadGameFile, because the
 * saved found set is looked up by game and episode. The found and makeable lists are handed out
 * live, so callers and Makeable's adapter see later changes.
 */
package com.valvotor.apps.doodlehelper.classes;

import android.content.res.AssetManager;

import com.valvotor.apps.doodlehelper.activities.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//a game under assets/games: its episodes, and the elements, combos and found elements of the loaded one
public class GameFile {
	private String game, episode;
	private AssetManager assets;
	//episode name -> file, id -> element name, combos as {ingredient, ingredient, result}
	private LinkedHashMap<String, String> episodes = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private ArrayList<String[]> combos = new ArrayList<String[]>();
	private ArrayList<String> found = new ArrayList<String>();
	private ArrayList<String> makeable = new ArrayList<String>();

	public GameFile(String game, AssetManager assets) {
		this.game = game;
		this.assets = assets;
		for (Element e : elements(read("games/" + game + "/game.xml"), "Episode")) {
			episodes.put(e.getAttribute("name"), e.getAttribute("file"));
		}
	}

	/**
	 * A missing asset becomes an IllegalStateException; a parse error instead gives null from
	 * XMLHelper, which then fails inside elements.
	 */
	private Document read(String file) {
		try {
			return new XMLHelper().readXMLFile(assets.open(file));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ArrayList<Element> elements(Document doc, String tag) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nList = doc.getElementsByTagName(tag);
		for (int i = 0; i < nList.getLength(); i++) {
			list.add((Element) nList.item(i));
		}
		return list;
	}

	/**
	 * Episode names come in the order game.xml lists them, since episodes keeps insertion order.
	 */
	public ArrayList<String> getGameNames() {
		return new ArrayList<String>(episodes.keySet());
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

	//asset path of an episode's elements and combos
	public String getGameFile(String episode) {
		// An unknown episode name yields a path ending in "null".
		return "games/" + game + "/" + episodes.get(episode);
	}

	//load an episode: elements that no combo makes are found, unless a saved state says otherwise
	public void loadGameFile(String file) {
		Document doc = read(file);
		names = new LinkedHashMap<String, String>();
		combos = new ArrayList<String[]>();
		for (Element e : elements(doc, "Element")) {
			names.put(e.getAttribute("id"), e.getAttribute("name"));
		}
		// Every element starts found, then each combo's result is struck out: with ids 1 to 5 and
		// combos making 4 and 5, found ends as 1, 2, 3.
		found = new ArrayList<String>(names.keySet());
		for (Element e : elements(doc, "Combo")) {
			combos.add(new String[]{e.getAttribute("a"), e.getAttribute("b"), e.getAttribute("result")});
			found.remove(e.getAttribute("result"));
		}
		Set<String> saved = Main.prefs.loadState(this);
		// A saved set replaces the computed one outright, in the set's own order.
		if (saved != null) {
			found = new ArrayList<String>(saved);
		}
		calcMakeable();
	}

	String getStateKey() {
		return game + "/" + episode;
	}

	public ArrayList<String> getAllElements() {
		return new ArrayList<String>(names.keySet());
	}

	public String getElementName(String id) {
		return names.get(id);
	}

	//each combo that makes the element, by names
	public ArrayList<String> getAllCombos(String id) {
		ArrayList<String> list = new ArrayList<String>();
		// Lines keep the file's combo order; an ingredient id that no Element declares shows as
		// "null".
		for (String[] c : combos) {
			if (c[2].equals(id)) {
				list.add(names.get(c[0]) + " + " + names.get(c[1]));
			}
		}
		return list;
	}

	/**
	 * Returns the live list: additions made here change the state directly and are what saveState
	 * writes.
	 */
	public ArrayList<String> getFound() {
		return found;
	}

	public ArrayList<String> getFoundElements() {
		return getFound();
	}

	public void setFound(ArrayList<String> elements) {
		found = new ArrayList<String>(elements);
	}

	//combos whose ingredients are found and whose result is not, filled in place for Makeable's list
	public void calcMakeable() {
		makeable.clear();
		for (String[] c : combos) {
			if (found.contains(c[0]) && found.contains(c[1]) && !found.contains(c[2])) {
				makeable.add(names.get(c[0]) + " + " + names.get(c[1]) + " = " + names.get(c[2]));
			}
		}
	}

	public ArrayList<String> getMakeable() {
		return makeable;
	}
}
