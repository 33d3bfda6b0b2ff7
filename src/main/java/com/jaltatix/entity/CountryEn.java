/*
 * Country list of 37 entries, ids 0 to 36, with no Vietnam or Myanmar entry, so those getters
 * return -1. The default comes from the device locale's region code, and isChina is always false.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;

import java.util.Locale;

public class CountryEn implements Country {
	private static CountryEn instance=null;
	
	public static CountryEn getInstance(){
		if(instance==null){
			instance=new CountryEn();
		}
		return instance;
	}

	/**
	 * Ids are contiguous from 0, so inserting an entry changes the numbers getDefaultCountry and
	 * the getters return.
	 */
	private final int America = 0;
	private final int Australia = 1;
	private final int Bangladesh = 2;
	private final int Brazil = 3;
	private final int Canada = 4;
	private final int Chile = 5;
	private final int Congo = 6;
	private final int CostaRica = 7;
	private final int Salvador = 8;
	private final int France = 9;
	private final int Germany = 10;
	private final int HongKong = 11;
	private final int India = 12;
	private final int Indonesia = 13;
	private final int Ireland = 14;
	private final int Israel = 15;
	private final int Italy = 16;
	private final int IvoryCoast = 17;
	private final int Kazakhstan = 18;
	private final int Netherlands = 19;
	private final int NewZealand = 20;
	private final int Nigeria = 21;
	private final int Malaysia = 22;
	private final int Mexico = 23;
	private final int Philippines = 24;
	private final int Poland = 25;
	private final int Russia = 26;
	private final int Singapore = 27;
	private final int Panama = 28;
	private final int SouthAfrica = 29;
	private final int SouthKorea = 30;
	private final int Spain = 31;
	private final int SriLanka = 32;
	private final int TaiWan = 33;
	private final int Thailand = 34;
	private final int England = 35;
	private final int Custom = 36;		//Custom需要单独处理
	
	/**
	 * Returns HongKong (11) for region HK and TaiWan (33) for TW; any other region gets Salvador
	 * (8) when Config.VersionType equals the constant checked, else America (0). Example: locale
	 * en_US has region US, which reaches the last branch and returns 0 unless that build constant
	 * matches.
	 */
	@Override
	public int getDefaultCountry() {
		String country=Locale.getDefault().getCountry();
		if(country.equals("HK")){
			return HongKong;
		}else if(country.equals("TW")){
			return TaiWan;
		}else{
			if (Config.VersionType==Config.VERSION_RedPTT) {
				return Salvador;
			}
			
			return America;
		}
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
		return -1;
	}

	@Override
	public int getMyanmar() {
		return -1;
	}

	@Override
	public int getMexico() {
		return Mexico;
	}

}
