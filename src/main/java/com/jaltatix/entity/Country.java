/*
 * Per-build country list ids: the default, a China check, Custom, and several named countries.
 */
package com.jaltatix.entity;

public interface Country {
	int getDefaultCountry();
	boolean isChina(int countryId);
	int getCustom();

	int getMexico();
	int getPanama();
	int getSalvador();
	int getVietnam();
	int getThailand();
	int getMyanmar();
}
