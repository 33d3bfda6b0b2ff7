/*
 * Provides the singleton `Country` used outside the QPatch build. It maps the build's
 * `Config.VersionType`, or failing that the device locale, to an integer country code. The codes
 * are private instance constants from 0 to 50 that callers reach only through `getDefaultCountry`,
 * `isChina` and the named getters. The numbering belongs to this class alone: `CountryQpatch`
 * gives `HongKong` the code 3, while here it is 21.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;

import java.util.Locale;

public class CountryNormal implements Country{
    private static CountryNormal instance;

    public static CountryNormal getInstance() {
        if(instance == null) {
            instance = new CountryNormal();
        }
        return instance;
    }

    /**
     * The version checks run first, and the locale is read only when no version type matches. For
     * example, with an unlisted version type and locale country "HK" the result is 21; with "JP"
     * it falls through to `America`, which is 3.
     */
    public int getDefaultCountry(){
        int defaultCountry;
        if(Config.VersionType == Config.VERSION_lg){
            defaultCountry = China_yd;
        }else if(Config.VersionType == Config.VERSION_RedPTT || Config.VersionType == Config.Version_RedPTT_car){
            defaultCountry = Salvador;
        }else if(Config.VersionType == Config.VERSION_ecotalk){
            defaultCountry = Mali;
        }else if(Config.VersionType == Config.Version_Toooair){
            defaultCountry = Australia;
        }else if(Config.VersionType == Config.VERSION_izafe){
            defaultCountry = Sweden;
        }else if(Config.VersionType == Config.VERSION_track){
            defaultCountry = SouthAfrica;
        }else{
            // fall back to the device locale's country
            String language = Locale.getDefault().getCountry();
            if(language.equals("CN")) {
                defaultCountry = China_dx;
            }else if(language.equals("HK")){
                defaultCountry = HongKong;
            }else if(language.equals("TW")){
                defaultCountry = TaiWan;
            }
            else{
                defaultCountry = America;
            }
        }

        return defaultCountry;
    }
    /**
     * Codes run 0 to 50 with no gaps, and `Custom` is the last one. These values are compared
     * against stored or chosen country codes, so renumbering them changes what an existing code
     * means.
     */
    private final int China_dx = 0;
    private final int China_yd = 1;
    private final int China_lt = 2;
    private final int America = 3;
    private final int Argentina = 4;
    private final int Australia = 5;
    private final int Bahamas = 6;
    private final int Bangladesh = 7;
    private final int Belgium = 8;
    private final int Brazil = 9;
    private final int Cambodia = 10;
    private final int Canada = 11;
    private final int Chile = 12;
    private final int Colombia = 13;
    private final int Congo = 14;
    private final int CostaRica = 15;
    private final int Salvador = 16;
    private final int France = 17;
    private final int Germany = 18;

    private final int Guatemale = 19;
    private final int Honduras = 20;
    private final int HongKong = 21;
    private final int India = 22;
    private final int Indonesia = 23;
    private final int Ireland = 24;
    private final int Israel = 25;
    private final int Italy = 26;
    private final int IvoryCoast = 27;
    private final int Kazakhstan = 28;
    private final int Netherlands = 29;
    private final int NewZealand = 30;
    private final int Nigeria = 31;
    private final int Malaysia = 32;
    private final int Mali = 33;
    private final int Mexico = 34;
    private final int Myanmar = 35;
    private final int Philippines = 36;
    private final int Poland = 37;
    private final int Russia = 38;
    private final int Singapore = 39;
    private final int Panama = 40;
    private final int SouthAfrica = 41;
    private final int SouthKorea = 42;
    private final int Spain = 43;
    private final int SriLanka = 44;
    private final int Sweden = 45;
    private final int TaiWan = 46;
    private final int Thailand = 47;
    private final int England = 48;
    private final int Vietnam = 49;
    private final int Custom = 50;

    /**
     * Three codes (0, 1 and 2) count as China, so a caller need not test each one separately.
     */
    public boolean isChina(int country){
        return country == China_dx || country == China_lt || country == China_yd;
    }
    /**
     * These getters expose single codes for caller comparisons, for example `getSalvador()`
     * returns 16 here.
     */
    public int getSalvador(){
        return Salvador;
    }

    public int getCustom(){
        return Custom;
    }

    public int getPanama(){
        return Panama;
    }

    public int getThailand(){
        return Thailand;
    }

    public int getVietnam(){
        return Vietnam;
    }

    public int getMyanmar(){
        return Myanmar;
    }
    public int getMexico(){
        return Mexico;
    }

}
