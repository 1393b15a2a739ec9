/*
 * Stand-in for the Adlib ad SDK (com.mocoplex.adlib), which can't be had here: only the members
 * that this app calls. It keeps the platforms bound to it, in the order they were bound.
 */
package com.mocoplex.adlib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdlibConfig {
	private static final AdlibConfig instance = new AdlibConfig();

	private final Map<String, String> platforms = new LinkedHashMap<String, String>();
	private String gender = "0";
	private String age = "0";
	private boolean located;

	public static AdlibConfig getInstance() {
		return instance;
	}

	/** Binds an ad platform's name to the class of its view; binding a name again replaces it. */
	public void bindPlatform(String name, String className) {
		platforms.put(name, className);
	}

	/** The key names the app to the Adlib server, which this stand-in has none of. */
	public void setAdlibKey(String key, boolean test) {
	}

	public void setAdInfo(String gender, String age, String latitude, String longitude) {
		this.gender = gender;
		this.age = age;
		located = latitude != null && longitude != null;
	}

	public String getCaulyGender() {
		return gender;
	}

	public String getCaulyAge() {
		return age;
	}

	public String getCaulyGPS() {
		return located ? "on" : "off";
	}

	List<String> platformClasses() {
		return new ArrayList<String>(platforms.values());
	}
}
