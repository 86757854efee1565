package com.miratia.app;

/**
 * Provides a map for shared preference keys.
 * 
 */
public class Settings {

	/**
	 * Key for name of the shared preferences file.
	 */
	public final static String SETTINGS = "settings";

	/**
	 * Key for saved preference on default style.
	 */
	public final static String DEFAULT_STYLE = "default_style";

}
