/*
 * Short country list whose default is entry 0; it has no Custom entry and none of the queried
 * countries, so those getters return -1 and isChina is always false.
 */
package com.jaltatix.entity;

public class CountryDiga implements Country {
	private static CountryDiga instance=null;
	
	public static CountryDiga getInstance(){
		if(instance==null){
			instance=new CountryDiga();
		}
		return instance;
	}

	/**
	 * Ids 0 to 7 in list order; id 0 is the only one any method here returns.
	 */
	private final int DigaTalk = 0;
	private final int America = 1;
	private final int Australia = 2;
	private final int Brazil = 3;
	private final int Germany = 4;
	private final int SouthKorea = 5;
	private final int Singapore = 6;
	private final int England = 7;

	@Override
	public int getDefaultCountry() {
		return DigaTalk;
	}

	@Override
	public boolean isChina(int countryId) {
		return false;
	}

	@Override
	public int getSalvador() {
		return -1;
	}

	@Override
	public int getCustom() {
		return -1;
	}

	@Override
	public int getPanama() {
		return -1;
	}

	@Override
	public int getThailand() {
		return -1;
	}

	@Override
	public int getVietnam() {
		return -1;
	}

	@Override
	public int getMyanmar() {
		return -1;
	}

	@Override
	public int getMexico() {
		return -1;
	}
}
