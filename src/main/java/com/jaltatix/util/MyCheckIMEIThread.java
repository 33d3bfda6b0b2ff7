/*
 * Background thread that waits 10 s, then asks the service to reload its account credentials up to
 * five times at 10 s intervals, stopping early once the CanGetAccountByIMEI preference reads
 * false; with no stored value the default is false, so it stops at once without reloading.
 */
package com.jaltatix.util;

import com.jaltatix.PocService;

public class MyCheckIMEIThread extends Thread
{
    private static String TAG = "MyCheckIMEIThread";

    private PocService service;

    private int checkIMEICount;

    public MyCheckIMEIThread(PocService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void run()
    {
        CommonUtil.sleep(10000);
        while (checkIMEICount < 5)
        {
            checkIMEICount++;

            boolean CanGetAccountByIMEI = AndroidUtil.loadSharedPreferences(service, "CanGetAccountByIMEI", false);
            if (!CanGetAccountByIMEI)
            {
                Log.e(TAG, "break");
                break;
            }

            Log.e(TAG, "reloadAccountPwd");
            service.reloadAccountPwd(true);

            CommonUtil.sleep(10000);
        }

        Log.e(TAG, "finish");
    }
}
