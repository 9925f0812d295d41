/*
 * Small string helpers plus two device lookups. isEmpty, isEquals, toInt and isMobileNO return
 * normally on null input. GetPhoneIMEI and getPhoneIpAddress read the device, store what they find
 * in AppConfig and return it, falling back to "" on failure.
 */
package cn.tb.gov.xf.app.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Html;

import cn.tb.gov.xf.app.AppConfig;
import cn.tb.gov.xf.app.BaseApplication;

/**
 * 字符串操作工具包
 */
public class StringUtils {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits. For example, "13800000000" matches
     * and "12800000000" does not.
     */
    private final static Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 判断字符串是否为空：null 或只含空白 */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /** 两个字符串是否相等（可为 null） */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** 转为整数，null 或无法转换时返回 0 */
    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    /** 转为整数，null 或无法转换时返回 defValue */
    public static int toInt(Object obj, int defValue) {
        if (obj == null)
            return defValue;
        try {
            // Trims first, so " 42 " gives 42, while "4.2" or "" fall back to defValue.
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static CharSequence fromHtml(String html) {
        // Null becomes "", so Html.fromHtml is never given null.
        return Html.fromHtml(html == null ? "" : html);
    }

    /** 是否为手机号码 */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
    }

    /** 读取本机 IMEI 并保存为 phone_imei */
    public static String GetPhoneIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.mApplication
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
        }
        // Without the phone permission, or on a device with no IMEI, the stored value is "".
        if (imei == null)
            imei = "";
        AppConfig.getAppConfig(BaseApplication.mApplication).set("phone_imei", imei);
        return imei;
    }

    /** 读取本机网卡的 IPv4 地址（不访问网络）并保存为 phone_ip */
    public static String getPhoneIpAddress() {
        String ip = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // If several addresses qualify, the last one seen wins; if none do, "" is
                    // stored.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        ip = addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        AppConfig.getAppConfig(BaseApplication.mApplication).set("phone_ip", ip);
        return ip;
    }
}
