/*
 * Country list with ids up to 37 whose default is entry 0. The Panama, Vietnam, Myanmar and Mexico
 * getters return -1, and isChina is always false.
 */
package com.jaltatix.entity;

public class CountryHalo implements Country {
	private static CountryHalo instance=null;
	
	public static CountryHalo getInstance(){
		if(instance==null){
			instance=new CountryHalo();
		}
		return instance;
	}

	private final int HaloPTT = 0;
	private final int America = 1;
	private final int Australia = 2;
	private final int Bangladesh = 3;
	private final int Brazil = 4;
	private final int Canada = 5;
	private final int Chile = 6;
	private final int Congo = 7;
	private final int CostaRica = 8;
	private final int Salvador = 9;
	/**
	 * Ids skip 10 and 11 between Salvador (9) and France (12), so those two values match no entry
	 * here.
	 */
	private final int France = 12;
	private final int Germany = 13;
	private final int Holland = 14;
	private final int HongKong = 15;
	private final int India = 16;
	private final int Indonesia = 17;
	private final int Ireland = 18;
	private final int Israel = 19;
	private final int IvoryCoast = 20;
	private final int Kazakhstan = 21;
	private final int NewZealand = 22;
	private final int Nigeria = 23;
	private final int Malaysia = 24;
	private final int Mexico = 25;
	private final int Philippines = 26;
	private final int Poland = 27;
	private final int Russia = 28;
	private final int Singapore = 29;
	private final int SouthAfrica = 30;
	private final int SouthKorea = 31;
	private final int Spain = 32;
	private final int SriLanka = 33;
	private final int TaiWan = 34;
	private final int Thailand = 35;
	private final int England = 36;
	/**
	 * Custom is 37 here, while other lists use 46 or 36, so callers have to get it through
	 * getCustom rather than a fixed number.
	 */
	private final int Custom = 37;		//Custom需要单独处理
	
	@Override
	public int getDefaultCountry() {
		return HaloPTT;
	}

	@Override
	public boolean isChina(int countryId) {
		return false;
	}

	@Override
	public int getSalvador() {
		return Salvador;
	}

	@Override
	public int getCustom() {
		return Custom;
	}

	@Override
	public int getPanama() {
		return -1;
	}

	@Override
	public int getThailand() {
		return Thailand;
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
