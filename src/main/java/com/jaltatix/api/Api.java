/*
 * Sends this app's HTTP requests: update checks, account and IMEI lookups, authorization checks,
 * position queries, and picture, text and file messaging, plus NFC, GPS and event checks. Every
 * request other than ping is a POST through the shared HttpEngine, and the reply comes back as
 * text, bytes, a parsed User or a pair, with null for a missing or empty reply. Fixed servers are
 * picked by build variant (Config.VersionType) and by whether the stored country index maps to
 * China. The messaging and check calls use addresses found at run time: getPictureAddr and
 * getCheckAddr read a 6-byte IP-and-port reply into static fields, each call resolves them lazily,
 * and most calls clear the IP after a null reply so the next call looks it up again. Callers get
 * the single instance from getInstance, and ResetIp clears the cached addresses for every caller.
 */
package com.jaltatix.api;

import android.content.Context;
import android.util.Pair;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.engine.HttpEngine;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Api {
	
	/**
	 * Log tag for the parse and encoding errors in reloadAccountPwd and sendException; most other
	 * methods log under their own method names instead.
	 */
	private static final String TAG = "Api";

	/**
	 * HTTP method passed to every HttpEngine call in this class, so the update check, the lookups
	 * and the address discovery all go out as POST; keep the spelling because every call site
	 * refers to this name.
	 */
	private static final String REQUEST_MOTHOD = "POST";
	
	/**
	 * Update-descriptor locations, one per build variant; getServerVersion picks exactly one. The
	 * CN and EN entries are only the defaults, chosen by PocService.GetLanguage() when no variant
	 * branch matches. The URLs differ only in the suffix before .xml, so a new variant needs a
	 * constant here and a branch in the chain below.
	 */
	private static final String VERSION_URLS_CN="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-CN.xml";
	private static final String VERSION_URLS_EN="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-EN.xml";
	private static final String VERSION_URLS_FixedAccount="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-FixedAccount.xml";
	private static final String VERSION_URLS_MOTOPLUS="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-MOTOPLUS.xml";
	private static final String VERSION_URLS_P2Talk="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-P2Talk.xml";
	private static final String VERSION_URLS_Mega="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Mega.xml";
	private static final String VERSION_URLS_PlanetComms="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-PlanetComms.xml";
	private static final String VERSION_URLS_iPTT="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-iPTT.xml";
	private static final String VERSION_URLS_Neural="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Neural.xml";
	private static final String VERSION_URLS_GalaxyPTT="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-GalaxyPTT.xml";
	private static final String VERSION_URLS_Pink="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Pink.xml";
	private static final String VERSION_URLS_Radio="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Radio.xml";
	private static final String VERSION_URLS_Xinwh="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Xinwh.xml";
	private static final String VERSION_URLS_Xinwh2="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Xinwh2.xml";
	private static final String VERSION_URLS_HaloPTT="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-HaloPTT.xml";
	private static final String VERSION_URLS_OpenPoc="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-OpenPoc.xml";
	private static final String VERSION_URLS_GRS="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-GRS.xml";
	private static final String VERSION_URLS_Dispacther="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Dispacther.xml";
	private static final String VERSION_URLS_PTT="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-PTT.xml";
	private static final String VERSION_URLS_PTToC="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-PTToC.xml";

	private static final String VERSION_URLS_Rongqia="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Rongqia.xml";
	private static final String VERSION_URLS_RadioTrunk="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-RadioTrunk.xml";
	private static final String VERSION_URLS_RedPTT="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-RedPTT.xml";
	private static final String VERSION_URLS_RedPTT_NOSOS="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-RedPTT-NOSOS.xml";
	private static final String VERSION_URLS_KOM="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-KOM.xml";
	private static final String VERSION_URLS_UNIVOX="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-UNIVOX.xml";
	private static final String VERSION_URLS_LTE="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-LTE.xml";
	private static final String VERSION_URLS_Salvador="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Salvador.xml";
	private static final String VERSION_URLS_Talkee="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Talkee.xml";
	private static final String VERSION_URLS_Toooair="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Toooair.xml";
	private static final String VERSION_URLS_Bdwt="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Bdwt.xml";
	/**
	 * Not tied to a version type: getServerVersion selects it by comparing android.os.Build.MODEL,
	 * and only when none of the version-type branches tested before that comparison matched.
	 */
	private static final String VERSION_URLS_BaoFeng="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-BaoFeng.xml";
	private static final String VERSION_URLS_Aero="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Aero.xml";
	private static final String VERSION_URLS_JTSD="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-JTSD.xml";
	private static final String VERSION_URLS_JXT="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-JXT.xml";
	private static final String VERSION_URLS_FORTECOM="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-FORTECOM.xml";
	private static final String VERSION_URLS_YK="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-YK.xml";
	private static final String VERSION_URLS_Q8A6="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Q8A6.xml";
	private static final String VERSION_URLS_Nuevin="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Nuevin.xml";
	private static final String VERSION_URLS_RadioTone="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-RadioTone.xml";
	private static final String VERSION_URLS_TomTalk="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-TomTalk.xml";
	private static final String VERSION_URLS_VALNERIX="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-VALNERIX.xml";
	private static final String VERSION_URLS_nextel="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-nextel.xml";
	/**
	 * Unlike its neighbours, this descriptor is on a separate host and path, so it does not follow
	 * the AndroidPocVersion-<suffix>.xml pattern.
	 */
	private static final String VERSION_URLS_iptalkie="http://www.client-updates.example/update/update.xml";
	/**
	 * Selected in getServerVersion for a version type whose name does not match this suffix; the
	 * zfy_klx and T196 entries are mapped the same way, so search the chain by constant name
	 * rather than by variant name.
	 */
	private static final String VERSION_URLS_simple="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-simple.xml";
	private static final String VERSION_URLS_diga ="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-diga.xml";
	private static final String VERSION_URLS_V128 ="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-V128.xml";
	private static final String VERSION_URLS_V128Pmr ="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-V128Pmr.xml";
	private static final String VERSION_URLS_huafei = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-huafei.xml";
	private static final String VERSION_URLS_huafei2 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-huafei2.xml";
	private static final String VERSION_URLS_L5 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-L5.xml";
	private static final String VERSION_URLS_Crelosa = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Crelosa.xml";
	private static final String VERSION_URLS_GroupCall = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-GroupCall.xml";
	private static final String VERSION_URLS_Peak = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Peak.xml";
	private static final String VERSION_URLS_ytcs = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ytcs.xml";
	private static final String VERSION_URLS_ytga = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ytga.xml";
	private static final String VERSION_URLS_prs = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-prs.xml";
	private static final String VERSION_URLS_hh = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-hh.xml";
	private static final String VERSION_URLS_pmr = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-pmr.xml";
	private static final String VERSION_URLS_Fidanque = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Fidanque.xml";
	private static final String VERSION_URLS_Apoc = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Apoc.xml";
	private static final String VERSION_URLS_hltx = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-hltx.xml";
	private static final String VERSION_URLS_hjy = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-hjy.xml";
	private static final String VERSION_URLS_ytt = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ytt.xml";
	private static final String VERSION_URLS_yx = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-yx.xml";
	private static final String VERSION_URLS_jdld = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-jdld.xml";
	private static final String VERSION_URLS_stn = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-stn.xml";
	private static final String VERSION_URLS_Intelcom = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Intelcom.xml";
	private static final String VERSION_URLS_yl = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-yl.xml";
	private static final String VERSION_URLS_2900 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-2900.xml";
	private static final String VERSION_URLS_click = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-click.xml";
	private static final String VERSION_URLS_409 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-409.xml";
	private static final String VERSION_URLS_qpatch = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-qpatch.xml";
	private static final String VERSION_URLS_fl = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-fl.xml";
	private static final String VERSION_URLS_ctyon = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ctyon.xml";
	private static final String VERSION_URLS_cct = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-cct.xml";
	private static final String VERSION_URLS_puxing_sos = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-puxing-sos.xml";
	private static final String VERSION_URLS_shks = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-shks.xml";
	private static final String VERSION_URLS_spender = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-spender.xml";
	private static final String VERSION_URLS_puxing_en = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-puxing-en.xml";
	private static final String VERSION_URLS_InstantCom = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-InstantCom.xml";
	private static final String VERSION_URLS_shks_3300 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-shks-3300.xml";
	private static final String VERSION_URLS_lg = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-lg.xml";
	private static final String VERSION_URLS_sy = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-sy.xml";
	private static final String VERSION_URLS_yl_simple = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-yl_simple.xml";
	private static final String VERSION_URLS_dv5 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-dv5.xml";
	private static final String VERSION_URLS_nanfeng ="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-nanfeng.xml";
	private static final String VERSION_URLS_JX ="http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-JX.xml";
	private static final String VERSION_URLS_SGT = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-SGT.xml";
	private static final String VERSION_URLS_delta = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-delta.xml";
	private static final String VERSION_URLS_G25 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-G25.xml";
	private static final String VERSION_URLS_g21 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-g21.xml";
	private static final String VERSION_URLS_bf = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-bf.xml";
	private static final String VERSION_URLS_bf_wp = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-bf_wp.xml";
	private static final String VERSION_URLS_paracom = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-paracom.xml";
	private static final String VERSION_URLS_ptt_tech = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ptt-tech.xml";
	private static final String VERSION_URLS_networks = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-networks.xml";
	private static final String VERSION_URLS_Kelixun = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Kelixun.xml";
	private static final String VERSION_URLS_G25_iccid = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-G25-iccid.xml";
	private static final String VERSION_URLS_t298s = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-t298s.xml";
	private static final String VERSION_URLS_syco = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-syco.xml";
	private static final String VERSION_URLS_cy = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-cy.xml";
	private static final String VERSION_URLS_yl_tt = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-yl-tt.xml";
	private static final String VERSION_URLS_GroupCall_LimitVoice = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-GroupCall-LimitVoice.xml";
	private static final String VERSION_URLS_watch = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-watch.xml";
	private static final String VERSION_URLS_puxing_speaker = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-puxing-speaker.xml";
	private static final String VERSION_URLS_skypoint = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-skypoint.xml";
	private static final String VERSION_URLS_pocradio = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-pocradio.xml";
	private static final String VERSION_URLS_defender = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-defender.xml";
	private static final String VERSION_URLS_backcamera = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-backcamera.xml";
	private static final String VERSION_URLS_ds = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ds.xml";
	private static final String VERSION_URLS_toooair_nomap = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-toooair-nomap.xml";
	private static final String VERSION_URLS_hunet = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-hunet.xml";
	private static final String VERSION_URLS_rdt = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-rdt.xml";
	private static final String VERSION_URLS_lau = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-lau.xml";
	private static final String VERSION_URLS_s700 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-s700.xml";
	private static final String VERSION_URLS_idata = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-idata.xml";
	private static final String VERSION_URLS_smart = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-smart.xml";
	private static final String VERSION_URLS_zhxx = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-zhxx.xml";
	private static final String VERSION_URLS_zygg = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-zygg.xml";
	private static final String VERSION_URLS_multiradio = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-multiradio.xml";
	private static final String VERSION_URLS_h3 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-h3.xml";
	private static final String VERSION_URLS_g25_land = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-g25-land.xml";
	private static final String VERSION_URLS_nion = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-nion.xml";
	private static final String VERSION_URLS_global= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-global.xml";
	private static final String VERSION_URLS_ecar= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ecar.xml";
	private static final String VERSION_URLS_position= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-position.xml";
	private static final String VERSION_URLS_h6= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-h6.xml";
	private static final String VERSION_URLS_t780= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-t780.xml";
	private static final String VERSION_URLS_aoc= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-aoc.xml";
	private static final String VERSION_URLS_yl_simple_mode= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-yl_simple_mode.xml";
	private static final String VERSION_URLS_inrico = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-inrico.xml";
	private static final String VERSION_URLS_ytyj = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ytyj.xml";
	private static final String VERSION_URLS_PTT_zfy = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-PTT_zfy.xml";
	private static final String VERSION_URLS_normal_nosos = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-normal_nosos.xml";
	private static final String VERSION_URLS_cd= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-cd.xml";
	private static final String VERSION_URLS_L243= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-L243.xml";
	private static final String VERSION_URLS_zfy_klx= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-zfy_klx.xml";
	private static final String VERSION_URLS_zfy_fl= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-zfy_fl.xml";
	private static final String VERSION_URLS_optiontelecom= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-optiontelecom.xml";
	private static final String VERSION_URLS_Innotech= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Innotech.xml";
	private static final String VERSION_URLS_zfy_jy= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-zfy_jy.xml";
	private static final String VERSION_URLS_hnlsxx = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-hnlsxx.xml";
	private static final String VERSION_URLS_NISPSAS = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-NISPSAS.xml";
	private static final String VERSION_URLS_ghl = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ghl.xml";
	private static final String VERSION_URLS_baojie = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-baojie.xml";
	private static final String VERSION_URLS_tid = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-tid.xml";
	private static final String VERSION_URLS_lrj = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-lrj.xml";
	private static final String VERSION_URLS_nptt = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-nptt.xml";
	private static final String VERSION_URLS_alk = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-alk.xml";
	private static final String VERSION_URLS_t5t8 = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-t5t8.xml";
	private static final String VERSION_URLS_asin = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-asin.xml";
	private static final String VERSION_URLS_ecotalk = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ecotalk.xml";
	private static final String VERSION_URLS_zfy_jw = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-zfy_jw.xml";
	private static final String VERSION_URLS_jtzf = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-jtzf.xml";
	private static final String VERSION_URLS_starcom = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-starcom.xml";
	private static final String VERSION_URLS_dzjq = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-dzjq.xml";
	private static final String VERSION_URLS_zfy_hytera = "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-zfy_hytera.xml";
	private static final String VERSION_URLS_Normal_en= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Normal_en.xml";
	private static final String VERSION_URLS_Normal_NoLogo= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Normal_NoLogo.xml";
	private static final String VERSION_URLS_Normal_Small= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Normal_Small.xml";
	private static final String VERSION_URLS_yl_huarun= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-yl_huarun.xml";
	private static final String VERSION_URLS_puxing_en2= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-puxing_en2.xml";
	private static final String VERSION_URLS_oubiao= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-oubiao.xml";
	private static final String VERSION_URLS_tyt= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-tyt.xml";
	private static final String VERSION_URLS_kks= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-kks.xml";
	private static final String VERSION_URLS_alk_home= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-alk_home.xml";
	private static final String VERSION_URLS_chunk= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-chunk.xml";
	private static final String VERSION_URLS_red_car= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-red_car.xml";
	private static final String VERSION_URLS_ysf= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-ysf.xml";
	private static final String VERSION_URLS_sw= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-sw.xml";
	private static final String VERSION_URLS_izafe= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-izafe.xml";
	private static final String VERSION_URLS_track= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-track.xml";
	private static final String VERSION_URLS_Inrico_T199= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Inrico_T199.xml";
	private static final String VERSION_URLS_fangyuan= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-fangyuan.xml";
	private static final String VERSION_URLS_oubiao_sound= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-oubiao_sound.xml";
	private static final String VERSION_URLS_T196= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-T196.xml";
	private static final String VERSION_URLS_wanwei= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-wanwei.xml";
	private static final String VERSION_URLS_Wirlcomm= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Wirlcomm.xml";
	private static final String VERSION_URLS_Dynacom= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-Dynacom.xml";
	private static final String VERSION_URLS_WYZU= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-WYZU.xml";
	private static final String VERSION_URLS_digi= "http://www.vendor.example/DownloadServer/download/AndroidPoc/AndroidPocVersion-digi.xml";

	/**
	 * The endpoint pairs below share one rule: the _EN host is the default, and the _CN host is
	 * used when CountryMap reports the current country index as China. The operation is already in
	 * the query string, so callers add their values as further '&name=value' pairs.
	 */
	private static final String SERVER_SETIMEI_EN = "http://www.vendor-global.example/ptt/offline.jsp?operation=setUserImei";
	private static final String SERVER_SETIMEI_CN = "http://www.vendor-cn.example/ptt/offline.jsp?operation=setUserImei";
	
	/**
	 * getUserBySim endpoint used by reloadAccountPwd; the caller appends '&sim=' with the encoded
	 * IMEI.
	 */
	private static final String SERVER_IMEI_EN = "http://www.vendor-global.example/ptt/webserver?event=offline&operation=getUserBySim";
	private static final String SERVER_IMEI_CN = "http://www.vendor-cn.example/ptt/webserver?event=offline&operation=getUserBySim";
	
	/**
	 * Base URLs for the position service on port 8080; getGPSServerUrl replaces both with a
	 * static-IP or fixed URL for two build variants.
	 */
	private static final String SERVER_URL_EN_GPS = "http://gps.vendor-global.example:8080/";
	private static final String SERVER_URL_CN_GPS = "http://gps.vendor-cn.example:8080/";

	/**
	 * Used by setDealearPassword, which appends imei, oldPwd, newPwd and type to whichever of the
	 * two is chosen.
	 */
	private static final String SERVER_DealearPassword_EN = "http://www.vendor-global.example/ptt/offline.jsp?operation=setDealearPassword";
	private static final String SERVER_DealearPassword_CN = "http://www.vendor-cn.example/ptt/offline.jsp?operation=setDealearPassword";
	
	/**
	 * CheckAuth verifies an account and a password hash, and CheckNeedAuth asks whether the
	 * account must authenticate at all; both reply with a boolean as text, which the callers read
	 * with Boolean.valueOf.
	 */
	private static final String SERVER_CheckAuth_EN = "http://www.vendor-global.example/ptt/org_authpwd.jsp?operation=CheckAuth";
	private static final String SERVER_CheckAuth_CN = "http://www.vendor-cn.example/ptt/org_authpwd.jsp?operation=CheckAuth";
	private static final String SERVER_CheckNeedAuth_EN = "http://www.vendor-global.example/ptt/org_authpwd.jsp?operation=CheckNeedAuth";
	private static final String SERVER_CheckNeedAuth_CN = "http://www.vendor-cn.example/ptt/org_authpwd.jsp?operation=CheckNeedAuth";
		
	private static final String PictureIpUrlFmt="http://%s:29997/";
	private static final String CheckIpUrlFmt="http://%s:29996/";
	
	/**
	 * Last single discovery URL built for the picture service; it is written only outside login
	 * mode 1 and otherwise keeps its earlier value.
	 */
	private static String GetAddrURL_Picture=null;
	/**
	 * Three discovery URLs built from the login template in login mode 1. The length 3 matches the
	 * loop bound in getPictureAddr, and every lookup overwrites all entries.
	 */
	private static String[] GetAddrURL_PictureArr=new String[3];
	
	/**
	 * Check-service counterpart of the single picture discovery URL, written by getCheckAddrData
	 * outside login mode 1.
	 */
	private static String GetAddrURL_Check=null;
	/**
	 * Shared by getCheckAddrData (login-derived URLs) and getChinaCheckAddrData (fixed hosts);
	 * each fills all three entries before sending, so the method that ran last decides the
	 * contents.
	 */
	private static String[] GetAddrURL_CheckArr=new String[3];
	
	/**
	 * Resolved picture-service address, static and so shared by every caller. A null IP or a port
	 * of 0 means unresolved. The request methods clear only the IP after a failure, which is
	 * enough because they test IP and port with OR.
	 */
	private static String IP_Picture=null;
	private static int Port_Picture=0;
	
	/**
	 * Resolved check-service address, filled by getCheckAddr from a 6-byte reply and treated like
	 * the picture pair: a null IP or a port of 0 starts a new lookup, and a null reply from
	 * CheckNFC or CheckGPS clears the IP.
	 */
	private static String IP_Check=null;
	private static int Port_Check=0;
	
	/**
	 * Singleton created lazily by getInstance; the instance fields below belong to that one
	 * object, while the resolved addresses above are static.
	 */
	private static Api instance;
	/**
	 * Shared engine from HttpEngine.getInstance(); every request in this class goes through it.
	 */
	private HttpEngine httpEngine;
	/**
	 * Used only by reloadAccountPwd to turn the account reply into a User.
	 */
	private Gson gson;
	/**
	 * Kept from the first getInstance call and used only to read the country index that picks the
	 * CN or EN server.
	 */
	private Context context;

	/**
	 * Fetches the update descriptor for this build with no parameters and no body, and returns the
	 * reply text unchanged, or null when the engine gives null or an empty string.
	 */
	public String getServerVersion()
	{
		String versionUrl = VERSION_URLS_CN;
		// Language code 1 switches the default to the EN descriptor and any other value keeps CN;
		// a matching variant branch below replaces either default.
		if(PocService.GetLanguage()==1)
			versionUrl = VERSION_URLS_EN;
		// The chain is tested top to bottom and the first match wins. Most branches compare
		// Config.VersionType, but one compares the device model, so that model gets its descriptor
		// only when no version-type branch above it matched, and it wins over every version-type
		// branch after it. Example: a build whose type matches no branch keeps the language-based
		// default from above.
		if(Config.VersionType==Config.Version_FixedAccount)
			versionUrl = VERSION_URLS_FixedAccount;
		else if(Config.VersionType==Config.Version_MOTOPLUS)
			versionUrl = VERSION_URLS_MOTOPLUS;
		else if(Config.VersionType==Config.Version_P2Talk)
			versionUrl = VERSION_URLS_P2Talk;
		else if(Config.VersionType==Config.Version_Mega)
			versionUrl = VERSION_URLS_Mega;
		else if(Config.VersionType==Config.Version_iPTT)
			versionUrl = VERSION_URLS_iPTT;
		else if(Config.VersionType==Config.Version_Neural)
			versionUrl = VERSION_URLS_Neural;
		else if(Config.VersionType==Config.Version_GalaxyPTT)
			versionUrl = VERSION_URLS_GalaxyPTT;
		else if(Config.VersionType==Config.Version_Pink)
			versionUrl = VERSION_URLS_Pink;
		else if(Config.VersionType==Config.Version_Radio)
			versionUrl = VERSION_URLS_Radio;
		else if(Config.VersionType==Config.Version_Xinwh)
			versionUrl = VERSION_URLS_Xinwh;
		else if(Config.VersionType==Config.Version_HaloPTT)
			versionUrl = VERSION_URLS_HaloPTT;
		else if(Config.VersionType==Config.Version_OpenPoc)
			versionUrl = VERSION_URLS_OpenPoc;
		else if(Config.VersionType==Config.Version_GRS)
			versionUrl = VERSION_URLS_GRS;
		else if(Config.VersionType==Config.Version_Dispacther)
			versionUrl = VERSION_URLS_Dispacther;
		else if(Config.VersionType==Config.Version_PTT)
			versionUrl = VERSION_URLS_PTT;
		else if(Config.VersionType==Config.VERSION_PTToC)
			versionUrl = VERSION_URLS_PTToC;
		else if(Config.VersionType==Config.VERSION_Rongqia)
			versionUrl = VERSION_URLS_Rongqia;
		else if(Config.VersionType==Config.VERSION_RadioTrunk)
			versionUrl = VERSION_URLS_RadioTrunk;
		else if(Config.VersionType==Config.VERSION_RedPTT)
			versionUrl = VERSION_URLS_RedPTT;
		else if(Config.VersionType==Config.VERSION_KOM)
			versionUrl = VERSION_URLS_KOM;
		else if(Config.VersionType==Config.VERSION_UNIVOX)
			versionUrl = VERSION_URLS_UNIVOX;
		else if(Config.VersionType==Config.VERSION_LTE)
			versionUrl = VERSION_URLS_LTE;
		else if(Config.VersionType==Config.Version_Talkee)
			versionUrl = VERSION_URLS_Talkee;
		else if(Config.VersionType==Config.Version_Toooair)
			versionUrl = VERSION_URLS_Toooair;
		else if(Config.VersionType==Config.Version_Bdwt)
			versionUrl = VERSION_URLS_Bdwt;
		else if(Config.VersionType==Config.Version_Aero)
			versionUrl = VERSION_URLS_Aero;
		else if(Config.VersionType==Config.Version_JTSD)
			versionUrl = VERSION_URLS_JTSD;
		else if(Config.VersionType==Config.Version_JXT)
			versionUrl = VERSION_URLS_JXT;
		else if(Config.VersionType==Config.Version_FORTECOM)
			versionUrl = VERSION_URLS_FORTECOM;
		else if(Config.VersionType==Config.Version_YK)
			versionUrl = VERSION_URLS_YK;
		else if(Config.VersionType==Config.Version_Q8A6)
			versionUrl = VERSION_URLS_Q8A6;
		else if(Config.VersionType==Config.Version_Nuevin)
			versionUrl = VERSION_URLS_Nuevin;
		else if(Config.VersionType==Config.Version_PlanetComms)
			versionUrl = VERSION_URLS_PlanetComms;
		else if(Config.VersionType==Config.Version_RadioTone)
			versionUrl = VERSION_URLS_RadioTone;
		else if(Config.VersionType==Config.Version_TomTalk)
			versionUrl = VERSION_URLS_TomTalk;
		else if(Config.VersionType==Config.Version_VALNERIX)
			versionUrl = VERSION_URLS_VALNERIX;
		else if (android.os.Build.MODEL.equals("Q5"))
			versionUrl = VERSION_URLS_BaoFeng;
		else if(Config.VersionType==Config.Version_Xinwh2)
			versionUrl = VERSION_URLS_Xinwh2;
		else if (Config.VersionType == Config.VERSION_iptalkie)
			versionUrl = VERSION_URLS_iptalkie;
		else if(Config.VersionType==Config.VERSION_nextel)
			versionUrl = VERSION_URLS_nextel;
		else if(Config.VersionType==Config.VERSION_puxing)
			versionUrl = VERSION_URLS_simple;
		else if(Config.VersionType==Config.VERSION_diga)
			versionUrl = VERSION_URLS_diga;
		else if(Config.VersionType==Config.VERSION_V128)
			versionUrl = VERSION_URLS_V128;
		else if(Config.VersionType==Config.VERSION_huafei)
			versionUrl = VERSION_URLS_huafei;
		else if(Config.VersionType==Config.VERSION_L5)
			versionUrl = VERSION_URLS_L5;
		else if(Config.VersionType==Config.VERSION_Crelosa)
			versionUrl = VERSION_URLS_Crelosa;
		else if(Config.VersionType==Config.VERSION_GroupCall)
			versionUrl = VERSION_URLS_GroupCall;
		else if(Config.VersionType==Config.VERSION_Peak)
			versionUrl = VERSION_URLS_Peak;
		else if(Config.VersionType==Config.VERSION_ytcs)
			versionUrl = VERSION_URLS_ytcs;
		else if(Config.VersionType==Config.VERSION_ytga)
			versionUrl = VERSION_URLS_ytga;
		else if(Config.VersionType==Config.VERSION_prs)
			versionUrl = VERSION_URLS_prs;
		else if(Config.VersionType==Config.VERSION_hh)
			versionUrl = VERSION_URLS_hh;
		else if(Config.VersionType==Config.VERSION_pmr)
			versionUrl = VERSION_URLS_pmr;
		else if(Config.VersionType==Config.VERSION_Fidanque)
			versionUrl = VERSION_URLS_Fidanque;
		else if(Config.VersionType==Config.VERSION_Apoc)
			versionUrl = VERSION_URLS_Apoc;
		else if(Config.VersionType==Config.VERSION_hltx)
			versionUrl = VERSION_URLS_hltx;
		else if(Config.VersionType==Config.VERSION_hjy)
			versionUrl = VERSION_URLS_hjy;
		else if(Config.VersionType==Config.VERSION_stn)
			versionUrl = VERSION_URLS_stn;
		else if(Config.VersionType==Config.VERSION_jdld)
			versionUrl = VERSION_URLS_jdld;
		else if(Config.VersionType==Config.VERSION_yl)
			versionUrl = VERSION_URLS_yl;
		else if(Config.VersionType==Config.VERSION_2900)
			versionUrl = VERSION_URLS_2900;
		else if(Config.VersionType==Config.VERSION_click)
			versionUrl = VERSION_URLS_click;
		else if(Config.VersionType==Config.VERSION_409)
			versionUrl = VERSION_URLS_409;
		else if(Config.VersionType==Config.VERSION_qpatch)
			versionUrl = VERSION_URLS_qpatch;
		else if(Config.VersionType==Config.VERSION_fl)
			versionUrl = VERSION_URLS_fl;
		else if(Config.VersionType==Config.VERSION_ctyon)
			versionUrl = VERSION_URLS_ctyon;
		else if(Config.VersionType==Config.VERSION_cct)
			versionUrl = VERSION_URLS_cct;
		else if(Config.VersionType==Config.VERSION_ytt)
			versionUrl = VERSION_URLS_ytt;
		else if(Config.VersionType==Config.VERSION_Intelcom)
			versionUrl = VERSION_URLS_Intelcom;
		else if(Config.VersionType==Config.VERSION_puxing_sos)
			versionUrl = VERSION_URLS_puxing_sos;
		else if(Config.VersionType==Config.VERSION_shks)
			versionUrl = VERSION_URLS_shks;
		else if(Config.VersionType==Config.VERSION_spender)
			versionUrl = VERSION_URLS_spender;
		else if(Config.VersionType==Config.VERSION_yx)
			versionUrl = VERSION_URLS_yx;
		else if(Config.VersionType==Config.VERSION_puxing_en)
			versionUrl = VERSION_URLS_puxing_en;
		else if(Config.VersionType==Config.VERSION_InstantCom)
			versionUrl = VERSION_URLS_InstantCom;
		else if(Config.VersionType==Config.VERSION_lg)
			versionUrl = VERSION_URLS_lg;
		else if(Config.VersionType==Config.VERSION_sy)
			versionUrl = VERSION_URLS_sy;
		else if(Config.VersionType==Config.VERSION_yl_simple)
			versionUrl = VERSION_URLS_yl_simple;
		else if(Config.VersionType==Config.VERSION_dv5)
			versionUrl = VERSION_URLS_dv5;
		else if(Config.VersionType==Config.VERSION_nanfeng)
			versionUrl = VERSION_URLS_nanfeng;
		else if(Config.VersionType==Config.VERSION_JX)
			versionUrl = VERSION_URLS_JX;
		else if(Config.VersionType==Config.VERSION_SGT)
			versionUrl = VERSION_URLS_SGT;
		else if(Config.VersionType==Config.VERSION_delta)
			versionUrl = VERSION_URLS_delta;
		else if(Config.VersionType==Config.VERSION_G25)
			versionUrl = VERSION_URLS_G25;
		else if(Config.VersionType==Config.VERSION_paracom)
			versionUrl = VERSION_URLS_paracom;
		else if(Config.VersionType==Config.VERSION_ptt_tech)
			versionUrl = VERSION_URLS_ptt_tech;
		else if(Config.VersionType==Config.VERSION_NETWORKS)
			versionUrl = VERSION_URLS_networks;
		else if(Config.VersionType==Config.VERSION_Kelixun)
			versionUrl = VERSION_URLS_Kelixun;
		else if(Config.VersionType == Config.VERSION_G25_iccid)
			versionUrl = VERSION_URLS_G25_iccid;
		else if(Config.VersionType == Config.VERSION_t298s)
			versionUrl = VERSION_URLS_t298s;
		else if(Config.VersionType == Config.VERSION_Syco)
			versionUrl = VERSION_URLS_syco;
		else if(Config.VersionType == Config.VERSION_cy)
			versionUrl = VERSION_URLS_cy;
		else if(Config.VersionType == Config.VERSION_yl_tt)
			versionUrl = VERSION_URLS_yl_tt;
		else if(Config.VersionType == Config.VERSION_GroupCall_LimitVoice)
			versionUrl = VERSION_URLS_GroupCall_LimitVoice;
		else if(Config.VersionType ==Config.VERSION_watch)
			versionUrl=VERSION_URLS_watch;
		else if (Config.VersionType ==Config.VERSION_puxing_speaker)
			versionUrl=VERSION_URLS_puxing_speaker;
		else if (Config.VersionType ==Config.VERSION_shks_3300)
			versionUrl=VERSION_URLS_shks_3300;
		else if (Config.VersionType ==Config.VERSION_skypoint)
			versionUrl=VERSION_URLS_skypoint;
		else if (Config.VersionType ==Config.VERSION_pocradio)
			versionUrl=VERSION_URLS_pocradio;
		else if (Config.VersionType ==Config.VERSION_defender)
			versionUrl=VERSION_URLS_defender;
		else if(Config.VersionType == Config.VERSION_backcamera)
			versionUrl = VERSION_URLS_backcamera;
		else if(Config.VersionType == Config.VERSION_ds)
			versionUrl = VERSION_URLS_ds;
		else if(Config.VersionType == Config.VERSION_toooair_nomap)
			versionUrl = VERSION_URLS_toooair_nomap;
		else if(Config.VersionType == Config.VERSION_hunet)
			versionUrl = VERSION_URLS_hunet;
		else if(Config.VersionType ==Config.VERSION_rdt)
			versionUrl=VERSION_URLS_rdt;
		else if(Config.VersionType ==Config.VERSION_lau)
			versionUrl=VERSION_URLS_lau;
		else if(Config.VersionType == Config.VERSION_s700)
			versionUrl = VERSION_URLS_s700;
		else if(Config.VersionType == Config.VERSION_idata)
			versionUrl = VERSION_URLS_idata;
		else if(Config.VersionType == Config.VERSION_smart)
			versionUrl = VERSION_URLS_smart;
		else if(Config.VersionType == Config.VERSION_zhxx)
        	versionUrl = VERSION_URLS_zhxx;
		else if(Config.VersionType == Config.VERSION_zygg)
        	versionUrl = VERSION_URLS_zygg;
		else if(Config.VersionType == Config.VERSION_multiradio)
        	versionUrl = VERSION_URLS_multiradio;
		else if(Config.VersionType == Config.VERSION_h3)
        	versionUrl = VERSION_URLS_h3;
		else if(Config.VersionType == Config.VERSION_g25_land)
        	versionUrl = VERSION_URLS_g25_land;
		else if(Config.VersionType == Config.VERSION_nion)
        	versionUrl = VERSION_URLS_nion;
		else if(Config.VersionType == Config.VERSION_global)
        	versionUrl = VERSION_URLS_global;
		else if(Config.VersionType == Config.VERSION_ecar)
        	versionUrl = VERSION_URLS_ecar;
		else if(Config.VersionType == Config.VERSION_position)
        	versionUrl = VERSION_URLS_position;
		else if(Config.VersionType == Config.VERSION_h6)
        	versionUrl = VERSION_URLS_h6;
		else if(Config.VersionType == Config.VERSION_t780)
        	versionUrl = VERSION_URLS_t780;
		else if(Config.VersionType == Config.VERSION_aoc)
			versionUrl = VERSION_URLS_aoc;
		else if(Config.VersionType == Config.VERSION_yl_simple_mode)
			versionUrl = VERSION_URLS_yl_simple_mode;
		else if(Config.VersionType == Config.VERSION_inrico)
			versionUrl = VERSION_URLS_inrico;
		else if(Config.VersionType == Config.VERSION_huafei2)
			versionUrl = VERSION_URLS_huafei2;
		else if(Config.VersionType == Config.VERSION_ytyj)
			versionUrl = VERSION_URLS_ytyj;
		else if(Config.VersionType == Config.VERSION_PTT_zfy)
			versionUrl = VERSION_URLS_PTT_zfy;
		else if(Config.VersionType == Config.Version_Normal_NOSOS)
			versionUrl = VERSION_URLS_normal_nosos;
		else if(Config.VersionType == Config.Version_cd)
			versionUrl = VERSION_URLS_cd;
		else if (Config.VersionType == Config.Version_L243)
			versionUrl = VERSION_URLS_L243;
		else if (Config.VersionType == Config.VERSION_zfy)
			versionUrl = VERSION_URLS_zfy_klx;
		else if (Config.VersionType == Config.VERSION_zfy_fl)
			versionUrl = VERSION_URLS_zfy_fl;
		else if (Config.VersionType == Config.VERSION_OptionTelecom)
			versionUrl = VERSION_URLS_optiontelecom;
		else if (Config.VersionType == Config.VERSION_Innotech)
			versionUrl = VERSION_URLS_Innotech;
		else if (Config.VersionType == Config.VERSION_zfy_jy)
			versionUrl = VERSION_URLS_zfy_jy;
		else if (Config.VersionType == Config.VERSION_hnlsxx)
			versionUrl = VERSION_URLS_hnlsxx;
		else if (Config.VersionType == Config.VERSION_NISPSAS)
			versionUrl = VERSION_URLS_NISPSAS;
		else if (Config.VersionType == Config.VERSION_ghl)
			versionUrl = VERSION_URLS_ghl;
		else if (Config.VersionType == Config.VERSION_baojie)
			versionUrl = VERSION_URLS_baojie;
		else if (Config.VersionType == Config.VERSION_tid)
			versionUrl = VERSION_URLS_tid;
		else if (Config.VersionType == Config.VERSION_lrj)
			versionUrl = VERSION_URLS_lrj;
		else if (Config.VersionType == Config.VERSION_NPTT)
			versionUrl = VERSION_URLS_nptt;
		else if (Config.VersionType == Config.VERSION_alk)
			versionUrl = VERSION_URLS_alk;
		else if (Config.VersionType == Config.VERSION_T5T8)
			versionUrl = VERSION_URLS_t5t8;
		else if (Config.VersionType == Config.VERSION_asin)
			versionUrl = VERSION_URLS_asin;
		else if (Config.VersionType == Config.VERSION_ecotalk)
			versionUrl = VERSION_URLS_ecotalk;
		else if (Config.VersionType == Config.VERSION_zfy_jw)
			versionUrl = VERSION_URLS_zfy_jw;
		else if (Config.VersionType == Config.VERSION_jtzf)
			versionUrl = VERSION_URLS_jtzf;
		else if (Config.VersionType == Config.VERSION_starcom)
			versionUrl = VERSION_URLS_starcom;
		else if (Config.VersionType == Config.VERSION_dzjq)
			versionUrl = VERSION_URLS_dzjq;
		else if (Config.VersionType == Config.VERSION_zfy_hytera)
			versionUrl = VERSION_URLS_zfy_hytera;
		else if (Config.VersionType == Config.Version_Normal_en)
			versionUrl = VERSION_URLS_Normal_en;
		else if (Config.VersionType == Config.Version_Normal_NoLogo)
			versionUrl = VERSION_URLS_Normal_NoLogo;
		else if (Config.VersionType == Config.Version_Normal_Small)
			versionUrl = VERSION_URLS_Normal_Small;
		else if (Config.VersionType == Config.Version_yl_huarun)
			versionUrl = VERSION_URLS_yl_huarun;
		else if (Config.VersionType == Config.Version_puxing_en2)
			versionUrl = VERSION_URLS_puxing_en2;
		else if (Config.VersionType == Config.Version_oubiao){
			versionUrl = VERSION_URLS_oubiao;
		}else if (Config.VersionType == Config.Version_tyt){
			versionUrl = VERSION_URLS_tyt;
		}else if (Config.VersionType == Config.Version_kks){
			versionUrl = VERSION_URLS_kks;
		}else if (Config.VersionType == Config.Version_alk_home){
			versionUrl = VERSION_URLS_alk_home;
		}else if (Config.VersionType == Config.Version_chunk){
			versionUrl = VERSION_URLS_chunk;
		}else if (Config.VersionType == Config.Version_ysf){
			versionUrl = VERSION_URLS_ysf;
		}else if (Config.VersionType == Config.Version_RedPTT_car){
			versionUrl = VERSION_URLS_red_car;
		}else if (Config.VersionType == Config.Version_sw){
			versionUrl = VERSION_URLS_sw;
		}else if (Config.VersionType == Config.VERSION_izafe){
			versionUrl = VERSION_URLS_izafe;
		}else if (Config.VersionType == Config.VERSION_track){
			versionUrl = VERSION_URLS_track;
		}else if (Config.VersionType == Config.VERSION_Inrico_T199){
			versionUrl = VERSION_URLS_Inrico_T199;
		}else if (Config.VersionType == Config.VERSION_fangyuan){
			versionUrl = VERSION_URLS_fangyuan;
		}else if (Config.VersionType == Config.Version_oubiao_sound){
			versionUrl = VERSION_URLS_oubiao_sound;
		}else if (Config.VersionType == Config.VERSION_Inrico_T196){
			versionUrl = VERSION_URLS_T196;
		}else if (Config.VersionType == Config.VERSION_wanwei){
			versionUrl = VERSION_URLS_wanwei;
		}else if (Config.VersionType == Config.VERSION_Wirlcomm){
			versionUrl = VERSION_URLS_Wirlcomm;
		}else if (Config.VersionType == Config.VERSION_Dynacom){
			versionUrl = VERSION_URLS_Dynacom;
		}else if (Config.VersionType == Config.VERSION_WYZU){
			versionUrl = VERSION_URLS_WYZU;
		}else if(Config.VersionType == Config.VERSION_Digi){
			// Last branch; when nothing matched, versionUrl still holds the default chosen by the
			// language check.
			versionUrl = VERSION_URLS_digi;
		}
		
		// Null parameter map, null body and length 0 is the shape of every parameterless call in
		// this class.
		String json = httpEngine
				.postHandle(versionUrl, REQUEST_MOTHOD, null, null,0);
		// Null and empty replies both become null, so a caller cannot tell a failed request from
		// an empty descriptor.
		if (json == null || json.length() == 0) {
			return null;
		}

		return json;
	}
	
	/**
	 * Private so that instances come only from getInstance; it takes the shared HttpEngine rather
	 * than creating its own.
	 */
	private Api(Context context) {
		this.context = context;
		httpEngine = HttpEngine.getInstance();
		gson = new Gson();
	}

	/**
	 * Creates the instance on first use and returns the same object afterwards; the context from
	 * that first call is the one kept, and later context arguments are ignored.
	 */
	public static Api getInstance(Context context) {
		if (instance == null) {
			instance = new Api(context);
		}
		return instance;
	}
	
	/**
	 * Returns the position-service base URL. When a static IP is set, two build variants skip the
	 * country check: one gets port 7777 on that static IP and the other a fixed address. Any other
	 * variant, or no static IP, gets the CN base when the country index maps to China and the EN
	 * base otherwise.
	 */
	public String getGPSServerUrl() {
		String SERVER_GPS_URL = SERVER_URL_EN_GPS;
		if (Config.getStaticIp() != null) {
			if (Config.VersionType == Config.VERSION_zfy_fl) {
				return "http://" + Config.getStaticIp() + ":7777/";
			} else if (Config.VersionType == Config.Version_fcg) {
				return "http://203.0.113.76:8082";
			}
		}
		// The country comes from the stored context's country index; a static IP with any other
		// build variant also ends up at this check.
		if(CountryMap.getCountry().isChina(PocService.getCountryIndex(this.context)))
			SERVER_GPS_URL = SERVER_URL_CN_GPS;
		return SERVER_GPS_URL;
	}
	
	/**
	 * Asks the position service for a user's latest location with Method GetLatLngV2, UserId and
	 * Time in the parameter map and no body. It returns the reply text, or null when the reply is
	 * null or empty. The base URL is recomputed on every call, so a change of static IP or country
	 * applies at once.
	 */
	public String getUsersPosition(long userId,String time) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "GetLatLngV2");
		paramsMap.put("UserId", String.valueOf(userId));
		paramsMap.put("Time", time);
		
		String json = httpEngine.postHandle(getGPSServerUrl(), REQUEST_MOTHOD,paramsMap,
				null,0);
		if (json == null || json.length() == 0) {
			return null;
		}

		return json;
	}

	/**
	 * Requests a user's track. With time null it sends Method GetTrack and only a start bound
	 * taken from newtime; otherwise it sends GetTrackV2 with time as the start and newtime as the
	 * end. Both bounds are joined into a single 'param' value that is not URL-encoded.
	 */
	public String GetTrack(long userId,String time,String newtime) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		if(time==null) {
			// Example: userId 42, time null and newtime "t1" give param "42&start=t1".
			String param = String.valueOf(userId) + "&start=" + newtime;
			paramsMap.put("Method", "GetTrack");
			paramsMap.put("param", param);
		}
		else
		{
			// Example: userId 42, time "t0" and newtime "t1" give param "42&start=t0&end=t1".
			String param = String.valueOf(userId) + "&start=" + time + "&end=" + newtime;
			paramsMap.put("Method", "GetTrackV2");
			paramsMap.put("param", param);
		}
		
		String json = httpEngine.postHandle(getGPSServerUrl(), REQUEST_MOTHOD,paramsMap,
				null,0);
		if (json == null || json.length() == 0) {
			return null;
		}

		return json;
	}

	/**
	 * Looks up the account bound to an IMEI or SIM value, with three outcomes. A reply of exactly
	 * "0" yields an empty User. Any other non-empty reply is parsed by Gson, giving null if
	 * parsing throws. A null or empty reply yields null. So a non-null but empty User means the
	 * server answered with no account, and null means there was no usable answer.
	 */
	public User reloadAccountPwd(String IMEI) {
		{

			try {
				// On an encoding failure the stack trace is only printed and the raw value is
				// appended unencoded; Java requires UTF-8 to be supported, so the catch only
				// satisfies the checked exception.
				IMEI = URLEncoder.encode(IMEI, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String SERVER_IMEI = SERVER_IMEI_EN;
			if (CountryMap.getCountry().isChina(PocService.getCountryIndex(this.context)))
				SERVER_IMEI = SERVER_IMEI_CN;
			// Example: the IMEI "12 34" is encoded to "12+34" and sent as "&sim=12+34".
			String tmpUrl = SERVER_IMEI + "&sim=" + IMEI;
			// The same URL fills all three slots of the array form of the engine call.
			String json = httpEngine.postHandles(new String[]{tmpUrl,tmpUrl, tmpUrl},
					REQUEST_MOTHOD, null, null, 0);
			Log.i("reloadAccountPwd", json);
			if (json != null && json.length() != 0) {
				// "0" is tested before parsing so that the no-account answer stays separate from a
				// parse failure, which falls into the catch below and returns null.
				if (json.equals("0")) {
					return new User();
				} else {
					User user = null;
					// An anonymous TypeToken subclass captures the target type that Gson parses
					// into.
					Type type = new TypeToken<User>() {
					}.getType();
					try {
						user = gson.fromJson(json, type);
					} catch (Exception e) {
						Log.e(TAG, "reloadAccountPwd: " + e.getMessage());
					}
					return user;
				}
			}
			return null;
		}

		
	}
	
	/**
	 * Sends an error report to the CN error endpoint whatever the country. The body is
	 * 'exception=' followed by the URL-encoded text, as UTF-8 bytes. Returns the reply text, or
	 * null when the body could not be built or the reply is null or empty.
	 */
	public String sendException(String exception) {
		String SERVER_ERROR = "http://www.vendor-cn.example/ptt/webserver?event=offline&operation=sendException";
		byte[] body = null;
		// A null exception text makes URLEncoder throw; the catch absorbs it, body stays null, and
		// the method returns null without sending anything.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Example: the text "a b&c" becomes "exception=a+b%26c", so spaces and ampersands
			// cannot break the key=value form.
			String parm = "exception=" + URLEncoder.encode(exception, "utf-8");
			byte[] parmBuf = parm.getBytes("utf-8");
			out.write(parmBuf);
			body = out.toByteArray();
		}catch (Exception e) {
			Log.e(TAG, "sendException: " + e.getMessage());
		}
		if (body != null) {
			String tmpUrl = SERVER_ERROR;
			// Both the body and its length are passed; the length is taken from the same array, so
			// the two always agree.
			String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD, null, body,
					body.length);
			if (json != null && json.length() != 0) {
				return json; 
			}
			return null;
		}
		return null;
	}
	
	/**
	 * URL-encodes a parameter value as UTF-8. Null stays null, and string concatenation then
	 * writes the text "null" into the URL. If encoding fails, the raw value is returned unchanged.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Asks whether an account must authenticate. It returns TRUE only when the reply, with its CR
	 * LF pairs removed, equals "true" in any letter case, FALSE for any other non-empty text, and
	 * null when there is no reply, so callers must handle all three.
	 */
	public Boolean checkNeedAuth(String account)
	{
		String SERVER_CheckNeedAuth =SERVER_CheckNeedAuth_EN;
		if (CountryMap.getCountry().isChina(PocService.getCountryIndex(this.context)))
			SERVER_CheckNeedAuth = SERVER_CheckNeedAuth_CN;
		// Example: the account "a&b" is sent as "&account=a%26b", so it cannot add a stray query
		// parameter.
		String tmpUrl = SERVER_CheckNeedAuth + "&account=" + encodeParam(account);
		String json = httpEngine.postHandle(tmpUrl,
				REQUEST_MOTHOD, null, null,0);
		if (json != null && json.length() != 0) {
			// Only CR LF pairs are removed; a reply ending in a bare LF or a space still differs
			// from "true" and reads as false.
			json = json.replace("\r\n", "");
			return Boolean.valueOf(json);
		}
		return null;
	}
	
	/**
	 * Verifies an account and password. The password is not sent as typed: AndroidUtil.getSha1
	 * hashes it first. The reply is read as in checkNeedAuth: "true" in any case gives TRUE, other
	 * non-empty text gives FALSE, and no reply gives null.
	 */
	public Boolean checkAuth(String account,String pwd)
	{
		String SERVER_CheckAuth =SERVER_CheckAuth_EN;
		if (CountryMap.getCountry().isChina(PocService.getCountryIndex(this.context)))
			SERVER_CheckAuth = SERVER_CheckAuth_CN;
		// Only the account goes through encodeParam; the hash string is appended as getSha1
		// returns it.
		String tmpUrl = SERVER_CheckAuth + "&account=" + encodeParam(account)+"&pwd="+AndroidUtil.getSha1(pwd);
		String json = httpEngine.postHandle(tmpUrl,
				REQUEST_MOTHOD, null, null,0);
		if (json != null && json.length() != 0) {
			json = json.replace("\r\n", "");
			return Boolean.valueOf(json);
		}
		return null;
	}
	
	/**
	 * Changes a password tied to a device IMEI. imei is encoded directly with URLEncoder (the raw
	 * value is kept if encoding fails), both passwords go through encodeParam, and type is
	 * appended as a decimal integer. Returns the reply with CR LF pairs removed, or null when
	 * there is no reply.
	 */
	public String setDealearPassword(String imei,String oldPwd,String newPwd,int type) {

		try {
			imei = URLEncoder.encode(imei, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String SERVER_DealearPassword = SERVER_DealearPassword_EN;
		if (CountryMap.getCountry().isChina(PocService.getCountryIndex(this.context)))
			SERVER_DealearPassword = SERVER_DealearPassword_CN;
		// Example: type 2 appends "&type=2"; a null password comes back from encodeParam as null
		// and is written as the text "null".
		String tmpUrl = SERVER_DealearPassword + "&imei=" + imei+"&oldPwd="+encodeParam(oldPwd)+"&newPwd="+encodeParam(newPwd)+"&type="+type;
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD, null, null,
				0);
		if (json != null && json.length() != 0) {
			json = json.replace("\r\n", "");
			Log.e("setDealearPassword",json);
			return json; 
		}
		return null;
	
	}

	/**
	 * Binds an IMEI to an account on the CN or EN server with both values URL-encoded, and returns
	 * the reply text unchanged, or null for a null or empty reply.
	 */
	public String setUserImei(String account, String imei) {
		String SERVER_SETIMEI = SERVER_SETIMEI_EN;
		if (CountryMap.getCountry().isChina(PocService.getCountryIndex(this.context)))
			SERVER_SETIMEI = SERVER_SETIMEI_CN;

		String tmpUrl = SERVER_SETIMEI + "&account=" + encodeParam(account) + "&imei=" + encodeParam(imei);
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD, null, null,
				0);
		if (json != null && json.length() != 0) {
			return json; 
		}
		return null;
	}
	
	/**
	 * Resolves the picture-service address into IP_Picture and Port_Picture. A static IP skips
	 * discovery and uses the fixed port 8501. Otherwise a discovery request is sent, and a reply
	 * of at least 6 bytes is read as an IP plus a port. A shorter or null reply leaves the fields
	 * as they were, and any exception is logged and swallowed, so callers must check the fields
	 * again afterwards.
	 */
	public void getPictureAddr()
	{
	    if(Config.getStaticIp()!=null)
	    {
	    	IP_Picture = Config.getStaticIp();
	    	// Port 8501 is fixed for the static-IP case and never comes from a server reply.
	    	Port_Picture = 8501;
	    }		
	    else
	    {	    	
	    	try
	    	{
	    		byte[] addrData = null;
	    		// The LoginMode preference, 1 when unset, decides how discovery URLs are built:
	    		// mode 1 treats PocService.LoginUrl as a format template numbered 1 to 3, and any
	    		// other mode treats it as a plain host.
	    		if(AndroidUtil.loadSharedPreferences(PocService.Self, "LoginMode",Integer.valueOf(1)).intValue() == 1)
				{
					for(int i=0;i<3;i++)
					{
						if(PocService.LoginUrl.contains(":%d"))
							GetAddrURL_PictureArr[i]=String.format(PocService.LoginUrl,i+1,"29997");
						else
							GetAddrURL_PictureArr[i]=String.format(PocService.LoginUrl,i+1)+":29997";
					}
					// All three URLs go to the engine in one call, and the bytes it returns are
					// read as a single discovery reply.
					addrData=httpEngine.postHandlesBytes(GetAddrURL_PictureArr, REQUEST_MOTHOD,
							null, null, 0);
				}	    		
	    		else
				{
	    			GetAddrURL_Picture=String.format(PictureIpUrlFmt, PocService.LoginUrl);
					addrData=httpEngine.postHandlesBytes(GetAddrURL_Picture, REQUEST_MOTHOD,
							null, null, 0);
				}	    						
	    		// A null reply leaves any earlier address in place.
	    		if(addrData!=null)
	    		{
	    			Log.e("getPictureAddr","data:"+addrData.length);
	    			// Six bytes is the minimum: byte2Ip decodes from offset 0 and byte2Port from
	    			// offset 4, and any bytes after that are ignored.
	    			if(addrData.length>=6)
	    	    	{
	    				IP_Picture=ByteUtil.byte2Ip(addrData,0);
	    				Port_Picture=ByteUtil.byte2Port(addrData, 4);
	    				
	    				Log.e("getPictureAddr","IP_Picture:"+IP_Picture);
	    				Log.e("getPictureAddr","Port_Picture:"+Port_Picture);
	    	    	}
	    		}    	    		
		    }
	    	catch(Exception ex)
	    	{
	    		Log.e("Api", "getPictureAddr:"+ex.toString());
	    	}
	    }  
	}
	
	/**
	 * Uploads one picture as the request body. It resolves the picture address lazily and returns
	 * null if the address is still unknown. A null reply clears IP_Picture so the next call
	 * repeats discovery; an empty reply returns null but keeps the cached address. MsgType is
	 * fixed at "0", whereas UploadFile passes its own type.
	 */
	public String uploadPicture(long userId,long RecvId,String Name,byte[] data,int SendType) {
		if(IP_Picture==null || Port_Picture==0)
		{
			getPictureAddr();
		}
		
		// Second check after the lookup: getPictureAddr swallows its errors, so these fields are
		// how a failed discovery reaches this caller.
		if(IP_Picture==null || Port_Picture==0)
			return null;
			
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "Upload");
		paramsMap.put("UserId", String.valueOf(userId));
		paramsMap.put("RecvId", String.valueOf(RecvId));
		paramsMap.put("SendType", String.valueOf(SendType));
		paramsMap.put("MsgType", "0");
		paramsMap.put("Name", Name);
		
		String tmpUrl = getPictureUrl();
		Log.e("uploadPicture","url:"+tmpUrl+" header:"+paramsMap.toString());
		// data must not be null, because its length is read for the call.
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD,
				paramsMap, data,data.length);
		Log.e("uploadPicture","response:"+json);
		if(json==null)
		{
			IP_Picture = null;
			return null;
		}
		else if(json.length() == 0)
		{			
			return null;
		}
		return json;
	}

	/**
	 * Fetches picture bytes from a URL the caller supplies, with Method DownloadImage, the owner's
	 * UserId, PicId and Name. It neither uses nor updates the cached picture address, so a failed
	 * download does not start a new discovery. Null and empty replies both return null.
	 */
	public byte[] downloadPicture(long otherId,long PicId,String Name,String fileUrl) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "DownloadImage");
		paramsMap.put("UserId", String.valueOf(otherId));
		paramsMap.put("PicId", String.valueOf(PicId));
		paramsMap.put("Name", Name);
		
		Log.e("downloadPicture","url:"+fileUrl);
		byte[] json = httpEngine.postHandlesBytes(fileUrl, REQUEST_MOTHOD,
				paramsMap, null,0);
		Log.e("downloadPicture","response:"+json);
		if(json==null || json.length==0)
		{			
			return null;
		}
		return json;
	}
	
	/**
	 * Polls for new records for a user with Method GetNewRecord. On success it returns a
	 * two-element array of the base URL the request used and the reply text. Failures are handled
	 * as in uploadPicture: a null reply clears the cached IP, and an empty one just returns null.
	 */
	public String[] pullPicture(long userId) {
		if(IP_Picture==null || Port_Picture==0)
		{
			getPictureAddr();
		}
		
		if(IP_Picture==null || Port_Picture==0)
			return null;		
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "GetNewRecord");
		paramsMap.put("UserId", String.valueOf(userId));
		
		String tmpUrl = getPictureUrl();
		Log.e("pullPicture","url:"+tmpUrl);
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD,
				paramsMap, null,0);
		Log.e("pullPicture","response:"+json);
		if(json==null)
		{
			IP_Picture=null;
			return null;
		}
		else if(json.length() == 0)
		{
			return null;
		}
		// Pairing the URL with the reply keeps the address that produced these records, even if
		// the static fields change on a later call.
		String[] arr=new String[]{tmpUrl,json};
		return arr;
	}
	
	/**
	 * Same flow as pullPicture, but with Method GetNewRecord2 and data sent as the body; its
	 * length is read, so data must not be null.
	 */
	public String[] pullMessage(long userId,byte[] data) {
		if(IP_Picture==null || Port_Picture==0)
		{
			getPictureAddr();
		}
		
		if(IP_Picture==null || Port_Picture==0)
			return null;		
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "GetNewRecord2");
		paramsMap.put("UserId", String.valueOf(userId));
		
		String tmpUrl = getPictureUrl();
		Log.e("pullPicture","url:"+tmpUrl);
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD,
				paramsMap, data,data.length);
		Log.e("pullPicture","response:"+json);
		if(json==null)
		{
			IP_Picture=null;
			return null;
		}
		else if(json.length() == 0)
		{
			return null;
		}
		String[] arr=new String[]{tmpUrl,json};
		return arr;
	}
	
	public String getPictureUrl() 
	{
		return "http://"+IP_Picture+":"+Port_Picture+"/";
	}
	
	public String getCheckUrl() 
	{
		return "http://"+IP_Check+":"+Port_Check+"/";
	}
	
	/**
	 * Tests reachability with a single echo from the shell ping command and returns true only when
	 * the process exits with status 0; -w 100 sets the overall deadline in seconds. All output is
	 * read before waitFor so the child cannot stall on a full output pipe. An I/O error or an
	 * interruption gives false, and the result text is only logged.
	 */
	public boolean ping() {
		 
		String result = null;
		// Declared before the try so that the finally block can close the stream and destroy the
		// process even when exec or reading fails.
		Process p = null;
		try {
			String ip = "www.vendor.example";// ping 的地址，可以换成任何一种可靠的外网
			p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + ip);
			// 读取ping的内容，可以不加
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			// Lines are joined without separators; the text is used only for the debug log.
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			Log.d("Ping", "ping result content : " + stringBuffer.toString());
			// ping的状态
			int status = p.waitFor();
			// Exit status 0 means a reply arrived; any other status falls through to the false
			// return after the finally block runs.
			if (status == 0) {
				result = "success";
				return true;
			} else {
				result = "failed";
			}
		} catch (IOException e) {
			result = "IOException";
		} catch (InterruptedException e) {
			result = "InterruptedException";
		} finally {
			if (p != null) {
				try {
					p.getInputStream().close();
				} catch (IOException e) {
				}
				p.destroy();
			}
			Log.d("Ping", "result = " + result);
		}
		return false;
	}
		
	/**
	 * Resolves the check-service address into IP_Check and Port_Check. The reply parsing and the
	 * log-and-swallow error handling match getPictureAddr, so a failed lookup just leaves the
	 * fields unresolved for the caller to detect.
	 */
	public void getCheckAddr()
	{
	    try
	    {    		
    		// The choice depends only on whether a static IP is set; unlike getPictureAddr, the
    		// static IP itself is not used as the check address, and the three fixed hosts are
    		// asked instead.
    		byte[] addrData =Config.getStaticIp()!=null?getChinaCheckAddrData():getCheckAddrData();
    		if(addrData!=null)
    		{
    			Log.e("getCheckAddr","data:"+addrData.length);
    			if(addrData.length>=6)
    	    	{
    				IP_Check=ByteUtil.byte2Ip(addrData,0);
    				Port_Check=ByteUtil.byte2Port(addrData, 4);
    				
    				Log.d("getCheckAddr",IP_Check+":"+Port_Check);
    	    	}
    		}    	    		
	    }
    	catch(Exception ex)
    	{
    		Log.e("Api", "getCheckAddr:"+ex.toString());
    	}
	
	}
	
	/**
	 * Submits an NFC check (ValueKey and CardId) for a user to the check service. Resolution and
	 * failures follow the picture calls: null when the address cannot be resolved, a null reply
	 * clears IP_Check, and an empty reply returns null but keeps the address.
	 */
	public String CheckNFC(long userId,String ValueKey,String CardId)
	{
		if(IP_Check==null || Port_Check==0)
		{
			getCheckAddr();
		}
		
		if(IP_Check==null || Port_Check==0)
			return null;
			
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "CheckNFC");
		paramsMap.put("UserId", String.valueOf(userId));
		paramsMap.put("ValueKey", ValueKey);
		paramsMap.put("CardId", CardId);
		// Locale.getLanguage returns only the language part, so any Chinese locale sends "zh" and
		// every other locale sends "en".
		String locale = Locale.getDefault().getLanguage();
		if(locale.equals("zh")) {
			paramsMap.put("Language", locale);
		}
		else {
			paramsMap.put("Language", "en");
		}
		paramsMap.put("Connection", "close");
		
		String tmpUrl = getCheckUrl();
		Log.d("CheckNFC","url:"+tmpUrl);
		Log.d("CheckNFC","header:"+paramsMap.toString());
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD,
				paramsMap, null,0);
		Log.d("CheckNFC","response:"+json);
		// Only IP_Check is dropped; Port_Check keeps its value, and the OR test at the top still
		// forces a new discovery on the next call.
		if(json==null)
		{
			IP_Check = null;
			return null;
		}
		else if(json.length() == 0)
		{			
			return null;
		}
		return json;
	}
	
	/**
	 * Reports a position, with latitude and longitude passed as strings unchanged, to the check
	 * service. The flow matches CheckNFC step for step, including the language choice and the
	 * clearing of IP_Check after a null reply.
	 */
	public String CheckGPS(long userId,String Lat,String Lng)
	{
		if(IP_Check==null || Port_Check==0)
		{
			getCheckAddr();
		}
		if(IP_Check==null || Port_Check==0)
			return null;
			
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "CheckGPS");
		paramsMap.put("UserId", String.valueOf(userId));
		paramsMap.put("Lat", Lat);
		paramsMap.put("Lng", Lng);
		
		String locale = Locale.getDefault().getLanguage();
		if(locale.equals("zh")) {
			paramsMap.put("Language", locale);
		}
		else {
			paramsMap.put("Language", "en");
		}
		paramsMap.put("Connection", "close");
		
		String tmpUrl = getCheckUrl();
		Log.d("CheckGPS","url:"+tmpUrl);
		Log.d("CheckGPS","header:"+paramsMap.toString());
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD,
				paramsMap, null,0);
		Log.d("CheckGPS","response:"+json);
		if(json==null)
		{
			IP_Check = null;
			return null;
		}
		else if(json.length() == 0)
		{			
			return null;
		}
		return json;
	}
	
	/**
	 * Builds the check-service discovery URLs and returns the raw reply bytes as the engine gives
	 * them, leaving parsing to getCheckAddr. It mirrors the picture discovery on port 29996: login
	 * mode 1 fills GetAddrURL_CheckArr from the numbered template, and any other mode formats
	 * LoginUrl into CheckIpUrlFmt.
	 */
	public byte[] getCheckAddrData()
	{
		byte[] addrData=null;
		if(AndroidUtil.loadSharedPreferences(PocService.Self, "LoginMode",Integer.valueOf(1)).intValue() == 1)
		{
			for(int i=0;i<3;i++)
			{		
				if(PocService.LoginUrl.contains(":%d"))
					GetAddrURL_CheckArr[i]=String.format(PocService.LoginUrl,i+1,"29996");
				else					
					GetAddrURL_CheckArr[i]=String.format(PocService.LoginUrl,i+1)+":29996";
			}
			addrData=httpEngine.postHandlesBytes(GetAddrURL_CheckArr, REQUEST_MOTHOD,
					null, null, 0);
		}	    		
		else
		{
			GetAddrURL_Check=String.format(CheckIpUrlFmt, PocService.LoginUrl);
			addrData=httpEngine.postHandlesBytes(GetAddrURL_Check, REQUEST_MOTHOD,
					null, null, 0);
		}	    						
		return addrData;	
	}
	
	/**
	 * Overwrites all three entries of the shared GetAddrURL_CheckArr with fixed hosts on port
	 * 29996 before sending, replacing any URLs getCheckAddrData left there.
	 */
	public byte[] getChinaCheckAddrData()
	{
		GetAddrURL_CheckArr[0]="http://blc1.vendor-cn.example:29996";
		GetAddrURL_CheckArr[1]="http://blc2.vendor-cn.example:29996";
		GetAddrURL_CheckArr[2]="http://blc3.vendor-cn.example:29996";
		return httpEngine.postHandlesBytes(GetAddrURL_CheckArr, REQUEST_MOTHOD, null, null, 0);
	}
	
	/**
	 * Forgets both resolved addresses for every caller, since the fields are static. The ports
	 * keep their values, but a null IP on its own makes the next picture or check call run
	 * discovery again; the discovery URL arrays are rebuilt on that lookup.
	 */
	public static void ResetIp()
	{
		IP_Check=null;
		IP_Picture=null;			
	}
	
	/**
	 * Uploads a check event (Time and Result) for a user. Unlike the other check calls, it returns
	 * the postHandlesAll result unchanged, a pair of a string-to-list map and raw bytes, and it
	 * does not clear IP_Check when the request fails, so the address stays cached until ResetIp or
	 * another call clears it. Returns null when the address cannot be resolved.
	 */
	public Pair<Map<String, List<String>>, byte[]> uploadCheckEvent(long userId,String time,String resultStr) {
		if(IP_Check==null || Port_Check==0)
		{
			getCheckAddr();
		}
		
		if(IP_Check==null || Port_Check==0)
			return null;		
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "UpdateEvent");
		paramsMap.put("UserId", String.valueOf(userId));
		paramsMap.put("Time", time);
		paramsMap.put("Result", resultStr);
		
		String locale = Locale.getDefault().getLanguage();
		if(locale.equals("zh")) {
			paramsMap.put("Language", locale);
		}
		else {
			paramsMap.put("Language", "en");
		}
		paramsMap.put("Connection", "close");
		
		String tmpUrl = getCheckUrl();
		Log.d("uploadCheckEvent","url:"+tmpUrl);
		// The engine result passes straight through, with no null or empty check.
		return httpEngine.postHandlesAll(tmpUrl, REQUEST_MOTHOD,
				paramsMap,null,0);
	}
	
	/**
	 * Sends a text body to the picture service with Method UploadText, the user, the receiver and
	 * the send type, and no Name or MsgType. Resolution, the non-null data requirement and the
	 * handling of null and empty replies are the same as in uploadPicture.
	 */
	public String UploadText(long userId,long RecvId,byte[] data,int SendType) {
		if(IP_Picture==null || Port_Picture==0)
		{
			getPictureAddr();
		}
		
		if(IP_Picture==null || Port_Picture==0)
			return null;
			
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "UploadText");
		paramsMap.put("UserId", String.valueOf(userId));
		paramsMap.put("RecvId", String.valueOf(RecvId));
		paramsMap.put("SendType", String.valueOf(SendType));
		
		String tmpUrl = getPictureUrl();
		Log.e("uploadPicture","url:"+tmpUrl+" header:"+paramsMap.toString());
		String json = httpEngine.postHandle(tmpUrl, REQUEST_MOTHOD,
				paramsMap, data,data.length);
		Log.e("uploadPicture","response:"+json);
		if(json==null)
		{
			IP_Picture = null;
			return null;
		}
		else if(json.length() == 0)
		{			
			return null;
		}
		return json;
	}

	/**
	 * Uploads a file with Method Upload, RecvId -1, SendType 1 and MsgType taken from file_type;
	 * for example, file_type 3 sends MsgType "3". Unlike uploadPicture, it keeps IP_Picture when
	 * the reply is null and treats null and empty replies alike.
	 */
	public String UploadFile(long userId,String file_name,int file_type,File file) {
		if(IP_Picture==null || Port_Picture==0)
		{
			getPictureAddr();
		}
		String response=null;
		if(IP_Picture==null || Port_Picture==0)
			return null;

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Method", "Upload");
		paramsMap.put("UserId", String.valueOf(userId));
		paramsMap.put("Name", file_name);
		paramsMap.put("RecvId", String.valueOf(-1));
		paramsMap.put("SendType", String.valueOf(1));
		paramsMap.put("MsgType", ""+file_type);

		String url = getPictureUrl();
		// Uses the engine's uploadFile instead of postHandle, so the caller hands over a File
		// rather than an in-memory byte array.
		response = httpEngine.uploadFile(url, REQUEST_MOTHOD,paramsMap,file);
		Log.e("uploadFile","response:"+response);

		if(response==null || response.length() == 0)
		{
			return null;
		}

		return response;
	}

}
