package com.jaltatix.entity;

import com.jaltatix.common.Config;

public class CountryMap {
	/**
	 * 根据产品版本选择国家列表
	 */
	public static Country getCountry(){
    	// Picks the country list by Config.VersionType; any value not listed falls back to
    	// CountryNormal.
    	return Config.VersionType == 46 ? CountryDiga.getInstance() : 
    		Config.VersionType == 13 ? CountryHalo.getInstance() : 
    		Config.VersionType == 69 ? CountryQpatch.getInstance() : 
    		Config.VersionType == 77 ? CountryEn.getInstance() : 
    		Config.VersionType == 128 ? CountryEcar.getInstance() : CountryNormal.getInstance();
    }
}
