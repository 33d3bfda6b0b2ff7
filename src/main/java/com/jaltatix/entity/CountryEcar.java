/*
 * Country list of 47 entries, ids 0 to 46, with entry 0 as the default. Each getter returns its
 * country's fixed id, so none returns -1, and isChina is always false.
 */
package com.jaltatix.entity;

public class CountryEcar implements Country {
	private static CountryEcar instance=null;
	
	public static CountryEcar getInstance(){
		if(instance==null){
			instance=new CountryEcar();
		}
		return instance;
	}

	/**
	 * Ids follow list position with no gaps, so inserting a country shifts every later id,
	 * including those the getters return; for example getMexico gives 31 and getMyanmar 32.
	 */
	private final int Ecar = 0;
	private final int America = 1;
	private final int Argentina = 2;
	private final int Australia = 3;
	private final int Bahamas = 4;
	private final int Bangladesh = 5;
	private final int Belgium = 6;
	private final int Brazil = 7;
	private final int Cambodia = 8;
	private final int Canada = 9;
	private final int Chile = 10;
	private final int Colombia = 11;
	private final int Congo = 12;
	private final int CostaRica = 13;
	private final int Salvador = 14;
	private final int France = 15;
	private final int Germany = 16;
	private final int Guatemale = 17;
	private final int Honduras = 18;
	private final int HongKong = 19;
	private final int India = 20;
	private final int Indonesia = 21;
	private final int Ireland = 22;
	private final int Israel = 23;
	private final int Italy = 24;
	private final int IvoryCoast = 25;
	private final int Kazakhstan = 26;
	private final int Netherlands = 27;
	private final int NewZealand = 28;
	private final int Nigeria = 29;
	private final int Malaysia = 30;
	private final int Mexico = 31;
	private final int Myanmar = 32;
	private final int Philippines = 33;
	private final int Poland = 34;
	private final int Russia = 35;
	private final int Singapore = 36;
	private final int Panama = 37;
	private final int SouthAfrica = 38;
	private final int SouthKorea = 39;
	private final int Spain = 40;
	private final int SriLanka = 41;
	private final int TaiWan = 42;
	private final int Thailand = 43;
	private final int England = 44;
	private final int Vietnam = 45;
	/**
	 * Custom takes the last id, 46, one past Vietnam, and getCustom returns it.
	 */
	private final int Custom = 46;		//Custom需要单独处理
	
	@Override
	public int getDefaultCountry() {
		return Ecar;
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
		return Panama;
	}
	
	@Override
	public int getThailand() {
		return Thailand;
	}

	@Override
	public int getVietnam() {
		return Vietnam;
	}

	@Override
	public int getMyanmar() {
		return Myanmar;
	}

	@Override
	public int getMexico() {
		return Mexico;
	}
}
