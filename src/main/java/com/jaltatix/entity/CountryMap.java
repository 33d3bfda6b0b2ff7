/*
 * Picks the Country implementation for the current build from Config.VersionType.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;

public class CountryMap {
	/**
	 * 根据产品版本选择国家列表
	 */
	public static Country getCountry(){
    	// Checks the version constants in order and returns the first match's singleton; any other
    	// VersionType falls through to CountryNormal.
    	return Config.VersionType == Config.VERSION_diga ? CountryDiga.getInstance() : 
    		Config.VersionType == Config.Version_HaloPTT ? CountryHalo.getInstance() : 
    		Config.VersionType == Config.VERSION_qpatch ? CountryQpatch.getInstance() : 
    		Config.VersionType == Config.VERSION_puxing_en ? CountryEn.getInstance() : 
    		Config.VersionType == Config.VERSION_ecar ? CountryEcar.getInstance() : CountryNormal.getInstance();
    }
}
