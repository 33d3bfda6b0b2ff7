/*
 * Absolute sysfs node paths, grouped under the phone_misc driver directory and the awleds
 * indicator directory.
 */
package com.veltedex.huadean.sysfs;

/**
 * SysFS paths.
 * 驱动节点
 */
public class SysfsPaths {

    /**
     * The fields are public and not final, so any code can point a node at another path and every
     * later reader sees the change.
     */
    public static String sbatteryNode = "/sys/class/phone_miscdrv/phone_misc/sbattery";

    public static String batteryStatusNode = "/sys/class/phone_miscdrv/phone_misc/battery_status";

    public static String irdaNode = "/sys/class/phone_miscdrv/phone_misc/irda";

    public static String ircutNode = "/sys/class/phone_miscdrv/phone_misc/ircut";

    public static String laserNode = "/sys/class/phone_miscdrv/phone_misc/laser";

    public static String vbatAdcNode = "/sys/class/phone_miscdrv/phone_misc/vbat_adc";

    public static String alsAdcNode = "/sys/class/phone_miscdrv/phone_misc/als_adc";

    /**
     * One node per indicator color, with red2 and green2 as further nodes in the same directory.
     */
    public static String ledRedNode = "/sys/class/awleds/indicator/red";
    public static String ledGreenNode = "/sys/class/awleds/indicator/green";
    public static String ledBlueNode = "/sys/class/awleds/indicator/blue";

    public static String ledRed2Node = "/sys/class/awleds/indicator/red2";
    public static String ledGreen2Node = "/sys/class/awleds/indicator/green2";

    public static String ledYellowNode = "/sys/class/awleds/indicator/yellow";
}
