/*
 * Provides the `Country` singleton with its own nine-entry numbering, 0 to 8. The default is
 * always `HongKong` (3) and `isChina` is always false.
 */
package com.jaltatix.entity;

public class CountryQpatch implements Country{
    private static CountryQpatch instance;
    /**
     * These codes are unrelated to `CountryNormal`'s numbers even where the names match.
     */
    private final int America = 0;
    private final int Brazil = 1;
    private final int Germany = 2;
    private final int HongKong = 3;
    private final int QPatchAU = 4;
    private final int QPatchNZ = 5;
    private final int Singapore = 6;
    private final int SouthAfrica = 7;
    private final int England = 8;
    public static CountryQpatch getInstance() {
        if(instance == null) {
            instance = new CountryQpatch();
        }
        return instance;
    }

    public int getDefaultCountry(){
        return HongKong;
    }
    public boolean isChina(int country){
        return false;
    }

    /**
     * This and each getter below return -1, which lies outside 0 to 8, so a comparison against it
     * never matches a code from this table.
     */
    public int getSalvador(){
        return -1;
    }

    public int getCustom(){
        return -1;
    }

    public int getPanama(){
        return -1;
    }

    public int getThailand(){
        return -1;
    }

    public int getVietnam(){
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
