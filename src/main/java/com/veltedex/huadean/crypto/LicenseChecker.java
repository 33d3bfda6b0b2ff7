/*
 * Checks a license file whose content is DesCipher hex ciphertext of an expiry time in the
 * yyyy-MM-dd-HH-mm-ss pattern. checkLicense reads the file, decrypts it and compares that time
 * with now. It returns 0 when valid, 1 when the file is missing or empty, and 2 when the decrypted
 * text is not a parsable date or the time has passed.
 */
package com.veltedex.huadean.crypto;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * License check helper class.
 */
public class LicenseChecker {
    private static String datePattern = "yyyy-MM-dd-HH-mm-ss";

    public static int checkLicense(String licensePath) {
        int rst = 0;
        String tmpStr = readFile(licensePath);
        if (TextUtils.isEmpty(tmpStr)) {
            rst = 1;
        }else {
            String cipherStr = DesCipher.decrypt(tmpStr);
            boolean check = isExpired(cipherStr);
            if (check) {
                rst = 2; // 证书过期
            }
        }
        return rst;
    }
    private static Date parseDate(String dateStr, String dateStyle) {
        Date date = null;
        DateFormat format = new SimpleDateFormat(dateStyle, Locale.CHINESE);
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
        }

        return date;
    }

    /**
     * Joins all lines without separators. Returns null when the file does not exist, and otherwise
     * whatever was read before any IOException.
     */
    private static String readFile(String filePath) {
        String rstStr = null;
        File file = new File(filePath);
        if (file.exists()) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                InputStream inputStream = new FileInputStream(file);
                Reader in = new InputStreamReader(inputStream, "utf-8");
                reader = new BufferedReader(in);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StringUtils.closeQuietly(reader);
            }
            rstStr = sb.toString();
        }
        return rstStr;
    }
    private static boolean isExpired(String pDateStr) {
        // Starts as expired, so an unparsable license date or clock value counts as expired.
        boolean rst = true;
        Date date = parseDate(pDateStr, datePattern);
        if (date != null) {
            long validateTs = date.getTime();
            // Formats now and parses it back with the same pattern so both sides are truncated to
            // whole seconds.
            Date curDate = parseDate(new SimpleDateFormat(datePattern,
                    Locale.CHINESE).format(new Date(System.currentTimeMillis())), datePattern);
            if (curDate != null) {
                long curTs = curDate.getTime();
                long diff = validateTs - curTs;
                // An expiry equal to the current second still counts as valid.
                if (diff >= 0) {
                    rst = false;
                }
            }
        }
        return rst;
    }
}
