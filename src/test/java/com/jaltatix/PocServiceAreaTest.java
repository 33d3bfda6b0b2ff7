package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.entity.Country;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.util.AndroidUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PocServiceAreaTest {

    @After
    public void plainBuild() {
        Config.VersionType = 0;
    }

    @Test
    public void eachProductsAreaListGivesAServerTemplateAndItsCustomEntryStopsTheLogin() {
        PocService service = Robolectric.buildService(PocService.class).get();
        // the plain build, then Diga, Halo, QPatch, the English list and Ecar
        for (int type : new int[]{0, 46, 13, 69, 77, 128}) {
            Config.VersionType = type;
            service.initUrlAndCountry();
            Country country = CountryMap.getCountry();
            String[] names = service.getCountryNames(), urls = service.getCountryUrls();
            assertEquals(names.length, urls.length);
            String url = String.format(urls[country.getDefaultCountry()], 2);
            assertTrue(url, url.matches("http://[a-z]+2\\.[a-z-]+\\.example:29999/"));
            int custom = country.getCustom();
            if (custom >= 0) {
                assertEquals(urls.length - 1, custom);
                assertNull(urls[custom]);
            }
        }
        // a country with no server ends the login before the engine is asked
        Config.VersionType = 0;
        service.initUrlAndCountry();
        assertEquals(-1, service.SaveParams("1001", "pw", CountryMap.getCountry().getCustom()));
    }

    @Test
    public void anotherAppAsksForTheAreaAndAnAlertShowsTheCountryAndItsServer() throws Exception {
        ProgramStart p = ProgramStart.online();
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtil.saveSharedPreferences(app, "LoginMode", 1);
        AndroidUtil.saveSharedPreferences(app, "CountryIndex", CountryMap.getCountry().getSalvador());
        app.sendBroadcast(new Intent("com.jaltatix.show.area"));
        assertTrue(ProgramStart.await(() -> message() != null, 5000));
        assertEquals("El Salvador:http://elsalvador%d.ptt-server.example:29999/", message());
        p.stop();
    }

    private static String message() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.TextView_message);
            if (dialog.isShowing() && message != null) return message.getText().toString();
        }
        return null;
    }
}
