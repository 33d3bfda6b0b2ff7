/*
 * Runs the push-to-talk service: it holds the current display mode, the single-call flag and who
 * is speaking, and it drives the screen, LEDs, voice prompts and broadcasts that follow from them.
 * Branding is picked from Config.VersionType by getIcon, and getSmallIcon builds on that result.
 * The mode methods follow one path: toggleSingleMode leads to enterSingleMode or enterGroupMode,
 * and both end in changeShowType, which only acts when GetCurrentState() is 2. SetTalker posts
 * every talk start or end onto one Handler, then routes to openSelfTalkLed, openOtherTalkLed or
 * closeLed. Each of those methods picks the LED signalling from VersionType first and Build.MODEL
 * second.
 */
package com.jaltatix;
import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.MyHyteraLedManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.util.AndroidUtil;
import com.veltedex.huadean.HdaSdkClient;

public class PocService extends Service {

    /**
     * Static, so every reference to the service sees the same value. toggleSingleMode treats 1 as
     * the group view and anything else as a single-call view. It is only reassigned inside
     * changeShowType, and only when the state is 2.
     */
    public static int ShowType = 1;
    /**
     * Together with selectBuddyId, this is cleared to 0 by resetSelectedUserId each time single
     * mode is entered, so a new list starts with no choice.
     */
    private long selectedUserId;
    private long selectBuddyId;
    /**
     * Holds 0 while nobody is talking. SetTalker writes the talking user's id here on a start and
     * puts 0 back on an end.
     */
    public long speakerId;
    /**
     * Static and may be null. Every use checks for null first, and SetTalker falls back to
     * showSubView when it is absent.
     */
    private static MainView mainView;

    /**
     * Set by enterSingleMode and cleared by enterGroupMode. enterGroupMode reads it so the exit
     * prompt is only spoken when single mode was really active.
     */
    private boolean isSingleMode = false;
    /**
     * Reset to true when a talk ends. On a talk start it takes the interrupt flag passed to
     * SetTalker.
     */
    private boolean canInterrupt = true;
    /**
     * Put back to -1 each time another user starts talking.
     */
    private int voiceDescIndex = -1;

    private VoicePlayManager voicePlayManager;
    private FlashLedCallback flashLedCallback;
    /**
     * Created once with the service, so the removeCallbacks call in SetTalker always targets the
     * same Runnable instance that was posted.
     */
    private PlayEndVoiceCallBack playEndVoiceCallBack = new PlayEndVoiceCallBack();


    /**
     * Walks a chain of equality tests against Config.VersionType, and the first match wins. A
     * value with no branch keeps normal_small, and getSmallIcon relies on that. Some drawables are
     * shared: 21 and 175 map to one icon, and 103 reuses the icon of 51.
     */
    public int getIcon() {
        int icon = R.drawable.normal_small;

        if (Config.VersionType == 3) {
            icon = R.drawable.mynet;
        } else if (Config.VersionType == 4) {
            icon = R.drawable.p2talk;
        } else if (Config.VersionType == 5) {
            icon = R.drawable.megaptt;
        } else if (Config.VersionType == 7) {
            icon = R.drawable.iptt;
        } else if (Config.VersionType == 8) {
            icon = R.drawable.neural;
        } else if (Config.VersionType == 9) {
            icon = R.drawable.galaxyptt;
        } else if (Config.VersionType == 10) {
            icon = R.drawable.pink;
        } else if (Config.VersionType == 11) {
            icon = R.drawable.smart_radio;
        } else if (Config.VersionType == 13) {
            icon = R.drawable.haloptt;
        } else if (Config.VersionType == 14) {
            icon = R.drawable.grs;
        } else if (Config.VersionType == 15) {
            icon = R.drawable.dispacther;
        } else if (Config.VersionType == 20) {
            icon = R.drawable.radiotrunk;
        } else if (Config.VersionType == 21 || Config.VersionType == 175) {
            icon = R.drawable.red;
        } else if (Config.VersionType == 22) {
            icon = R.drawable.kom;
        } else if (Config.VersionType == 23) {
            icon = R.drawable.univox;
        } else if (Config.VersionType == 24) {
            icon = R.drawable.lte;
        } else if (Config.VersionType == 26) {
            icon = R.drawable.talkee;
        } else if (Config.VersionType == 27 || Config.VersionType == 112) {
            icon = R.drawable.toooair;
        } else if (Config.VersionType == 28) {
            icon = R.drawable.bdwt;
        } else if (Config.VersionType == 29) {
            icon = R.drawable.aero;
        } else if (Config.VersionType == 31) {
            icon = R.drawable.jtsd;
        } else if (Config.VersionType == 32) {
            icon = R.drawable.jxt;
        } else if (Config.VersionType == 33) {
            icon = R.drawable.fortecom;
        } else if (Config.VersionType == 36) {
            icon = R.drawable.nuevin;
        } else if (Config.VersionType == 37) {
            icon = R.drawable.planetcomms;
        } else if (Config.VersionType == 38) {
            icon = R.drawable.radiotone;
        } else if (Config.VersionType == 39) {
            icon = R.drawable.tomtalk;
        } else if (Config.VersionType == 40) {
            icon = R.drawable.valnerix;
        } else if (Config.VersionType == 43) {
            icon = R.drawable.iptalkie;
        } else if (Config.VersionType == 44) {
            icon = R.drawable.nextel;
        } else if (Config.VersionType == 46) {
            icon = R.drawable.diga;
        } else if (Config.VersionType == 50) {
            icon = R.drawable.crelosa;
        } else if (Config.VersionType == 51) {
            icon = R.drawable.groupcall;
        } else if (Config.VersionType == 52) {
            icon = R.drawable.peak;
        } else if (Config.VersionType == 53) {
            icon = R.drawable.ytcs;
        } else if (Config.VersionType == 54) {
            icon = R.drawable.ytga;
        } else if (Config.VersionType == 55) {
            icon = R.drawable.prs;
        } else if (Config.VersionType == 57) {
            icon = R.drawable.pmr;
        } else if (Config.VersionType == 58) {
            icon = R.drawable.fidanque;
        } else if (Config.VersionType == 59) {
            icon = R.drawable.apoc;
        } else if (Config.VersionType == 60) {
            icon = R.drawable.hltx;
        } else if (Config.VersionType == 63) {
            icon = R.drawable.stn;
        } else if (Config.VersionType == 67) {
            icon = R.drawable.i409;
        } else if (Config.VersionType == 68) {
            icon = R.drawable.click;
        } else if (Config.VersionType == 69) {
            icon = R.drawable.qpatch;
        } else if (Config.VersionType == 74) {
            icon = R.drawable.ytt;
        } else if (Config.VersionType == 75) {
            icon = R.drawable.intelcom;
        } else if (Config.VersionType == 78) {
            icon = R.drawable.instantcom;
        } else if (Config.VersionType == 44) {
            icon = R.drawable.nextel;
        } else if (Config.VersionType == 87) {
            icon = R.drawable.sgt;
        } else if (Config.VersionType == 107) {
            icon = R.drawable.skypoint;
        } else if (Config.VersionType == 93) {
            icon = R.drawable.spender;
        } else if (Config.VersionType == 89) {
            icon = R.drawable.delta;
        } else if (Config.VersionType == 91) {
            icon = R.drawable.paracom;
        } else if (Config.VersionType == 92) {
            icon = R.drawable.ptt_tech;
        } else if (Config.VersionType == 94) {
            icon = R.drawable.networks;
        } else if (Config.VersionType == 99) {
            icon = R.drawable.syco;
        } else if (Config.VersionType == 103) {
            icon = R.drawable.groupcall;
        } else if (Config.VersionType == 93) {
            icon = R.drawable.spender;
        } else if (Config.VersionType == 108) {
            icon = R.drawable.pocradio;
        } else if (Config.VersionType == 113) {
            icon = R.drawable.hunet;
        } else if (Config.VersionType == 114) {
            icon = R.drawable.rdt;
        } else if (Config.VersionType == 115) {
            icon = R.drawable.lau;
        } else if (Config.VersionType == 118) {
            icon = R.drawable.idata;
        } else if (Config.VersionType == 120) {
            icon = R.drawable.smartptt;
        } else if (Config.VersionType == 122) {
            icon = R.drawable.zygg;
        } else if (Config.VersionType == 123) {
            icon = R.drawable.multiradio;
        } else if (Config.VersionType == 116) {
            icon = R.drawable.nion;
        } else if (Config.VersionType == 127) {
            icon = R.drawable.global;
        } else if (Config.VersionType == 128) {
            icon = R.drawable.ecar;
        } else if (Config.VersionType == 129) {
            icon = R.drawable.positionptt;
        } else if (Config.VersionType == 132) {
            icon = R.drawable.aoc;
        } else if (Config.VersionType == 136) {
            icon = R.drawable.ytyj;
        } else if (Config.VersionType == 144) {
            icon = R.drawable.optiontelecom;
        } else if (Config.VersionType == 145) {
            icon = R.drawable.innotech;
        } else if (Config.VersionType == 147) {
            icon = R.drawable.hnlsxx;
        } else if (Config.VersionType == 150) {
            icon = R.drawable.nispsas;
        } else if (Config.VersionType == 153) {
            icon = R.drawable.nptt;
        } else if (Config.VersionType == 156) {
            icon = R.drawable.asin;
        } else if (Config.VersionType == 157) {
            icon = R.drawable.ecotalk;
        } else if (Config.VersionType == 159) {
            icon = R.drawable.jtzf;
        } else if (Config.VersionType == 160) {
            icon = R.drawable.starcom;
        } else if (Config.VersionType == 179) {
            icon = R.drawable.izafe;
        } else if (Config.VersionType == 180) {
            icon = R.drawable.trackptt;
        } else if (Config.VersionType == 186) {
            icon = R.drawable.wirlcomm;
        } else if (Config.VersionType == 187) {
            icon = R.drawable.dynacom;
        } else if (Config.VersionType == 188) {
            icon = R.drawable.wyzu;
        } else if (Config.VersionType == 189) {
            icon = R.drawable.digi;
        }

        return icon;
    }

    /**
     * Starts from getIcon and only swaps in a smaller variant for a few versions. For example,
     * VersionType 3 gets no swap and returns the same drawable as getIcon, while an unmatched
     * version gets smalllogo instead of normal_small.
     */
    public int getSmallIcon() {
        int iconId = getIcon();
        // This test runs first. getIcon returns normal_small only for versions it does not list,
        // and 67, 27, 112, 43, 57 and 114 are all listed there, so the later branches are reached
        // only for those branded versions.
        if (iconId == R.drawable.normal_small) {
            iconId = R.drawable.smalllogo;
        } else if (Config.VersionType == 67) {
            iconId = R.drawable.i409_small;
        } else if (Config.VersionType == 27 || Config.VersionType == 112) {
            iconId = R.drawable.toooair2;
        } else if (Config.VersionType == 43) {
            iconId = R.drawable.iptalkie_small;
        } else if (Config.VersionType == 57) {
            iconId = R.drawable.pmr_small;
        } else if (Config.VersionType == 114) {
            iconId = R.drawable.smalllogo;
        }
        return iconId;
    }

    /**
     * The screen is woken and the keyguard dropped before the state check. This means even the
     * not-logged-in prompt plays with the screen on.
     */
    public void changeShowType(int type) {
        AndroidUtil.ScreenOn(this);
        AndroidUtil.disableKeyguard(this);
        if (GetCurrentState() == 2) {
            // ShowType is assigned before updateGroupAndUserList and the view calls, so anything
            // they read from ShowType already sees the new value.
            ShowType = type;
            updateGroupAndUserList();
            if (mainView != null) {
                // In simple view the group content view is forced first, so the refresh and
                // onChangeUserListShow act on that screen.
                if (Config.isSimpleView())
                    mainView.setContentView(MainView.View_Group);
                mainView.UI_UpdateGroup();
                mainView.onChangeUserListShow(type);
            }

            // VersionType 139 still gets the state and view update but does not bring the main
            // activity to the front.
            if (Config.VersionType != 139)
                AndroidUtil.startMainActivity(getApplicationContext(),
                        getPackageName());
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }

    /**
     * Unlike changeShowType, this leaves ShowType untouched and always starts the main activity,
     * with no VersionType exception.
     */
    public void showGroupView() {
        AndroidUtil.ScreenOn(this);
        AndroidUtil.disableKeyguard(this);
        if (GetCurrentState() == 2) {
            if (mainView != null)
                mainView.setContentView(MainView.View_Group);
            AndroidUtil.startMainActivity(getApplicationContext(),
                    getPackageName());
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }

    /**
     * When ShowType is 1, this enters single mode unless isNotInGroup() reports no group, in which
     * case only the notInGroup prompt plays. Any other ShowType returns to group mode, so for
     * example ShowType 2 leads to enterGroupMode and then changeShowType(1).
     */
    public void toggleSingleMode() {
        if (GetCurrentState() == 2) {
            if (ShowType == 1) {
                if (isNotInGroup()) {
                    voiceBroadcast(getString(R.string.notInGroup), true);
                } else {
                    enterSingleMode();
                }
            } else {
                enterGroupMode();
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }

    /**
     * The default single-call view is ShowType 2, which plays the enterSingleCall prompt.
     */
    public void enterSingleMode() {
        enterSingleMode(2);
    }

    /**
     * isSingleMode and the delayed exit are set before changeShowType runs, and that happens
     * whatever the login state is. The view only switches when the state is 2. The prompt depends
     * on showType: 2 plays enterSingleCall, and any other value plays enterFriendSingleCall.
     */
    public void enterSingleMode(int showType) {
        isSingleMode = true;
        postDelayExitSingleMode();
        changeShowType(showType);
        resetSelectedUserId();
        if (showType == 2) {
            voiceBroadcast(getString(R.string.enterSingleCall), true);
        } else {
            voiceBroadcast(getString(R.string.enterFriendSingleCall), true);
        }

    }

    /**
     * Zero in both ids means that no user or buddy is currently selected.
     */
    public void resetSelectedUserId() {
        this.selectedUserId = 0;
        this.selectBuddyId = 0;
    }

    /**
     * When HasTmpGroup() reports one, singleCall() is invoked before the view goes back to
     * ShowType 1.
     */
    public void enterGroupMode() {
        if (HasTmpGroup()) {
            singleCall();
        }
        changeShowType(1);
        // isSingleMode is read before it is cleared on the next line. Swapping the two steps would
        // silence the exitSingleCall prompt every time.
        if (isSingleMode) {
            voiceBroadcast(getString(R.string.exitSingleCall), false);
        }
        isSingleMode = false;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the service, which is
     * the main thread for an Android Service. All SetTalker work and the delayed LED callbacks run
     * there in sequence, so speakerId is only changed on that thread.
     */
    private Handler handler = new Handler();

    private MyHyteraLedManager myHyteraLedManager;
    /**
     * A null talker means the current talk has ended, and a non-null talker means userId has
     * started. The work is posted to the handler, so this can be called from any thread, and talk
     * events are handled in the order they were posted.
     */
    public void SetTalker(final int userId, final String talker, final boolean interrupt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String talkShow = null;
                if (talker == null) {
                    // The previous speaker is captured before speakerId is zeroed, because the
                    // broadcast below depends on it. If GetId() returns 42 and the last speaker
                    // was 42, send.over is sent; any other id gives recv.over.
                    long lastSpeakerId = speakerId;
                    speakerId = 0;

                    AndroidUtil.releaseScreen();
                    if (lastSpeakerId == GetId()) {
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.send.over");
                    } else {
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.recv.over");
                    }
                    //通知另外的DEMO,已经停止说话业
                    AndroidUtil.sendBroadcast(PocService.this, "com.cari.talk", "istalking", -1);

                    startLauncherView(1);
                    speakedLauncher(2, "", 2);

                    closeLed();
                    setA3Talking(-1);

                    // The online LED callback is armed 4 seconds after a talk ends, and only when
                    // the state is 2. A new talk start inside that window removes it, so the talk
                    // LEDs are not overwritten.
                    if (GetCurrentState() == 2) {
                        handler.postDelayed(onlineLedCallback, 4 * 1000);
                    }
                    // Both exit timers are armed only when a talk ends, and removeExitGroup and
                    // removeExitSingleCall cancel them on every start. Their delay is therefore
                    // counted from the end of the last talk.
                    if (HasTmpGroup()) {
                        postDelayExitSingleCall();
                    }
                    if (isInNotFirstGroup()) {
                        postDelayExitGroup();
                    }
                    canInterrupt = true;
                } else {
                    // The new speaker is recorded before anything else, so code that reads
                    // speakerId afterwards sees the current talker.
                    speakerId = userId;

                    AndroidUtil.keepCPU(getApplicationContext());
                    // Queued voice prompts and TTS are stopped so they cannot play over the talk
                    // that is starting.
                    voicePlayManager.clearAndStop();
                    TTSStop();
                    // Pending online LED work is cancelled here, so a callback armed by an earlier
                    // talk end cannot switch the LEDs back during this talk.
                    handler.removeCallbacks(onlineLedCallback);
                    handler.removeCallbacks(flashLedCallback);
                    startLauncherView(0);

                    setA3Talking(1);

                    AndroidUtil.sendBroadcast(PocService.this, "com.cari.talk", "istalking", 1);

                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.start", "speaker", null);

                    // If the local user is the speaker, the label comes from getPocStrings()[22]
                    // and the self (red) LED path is used. For anyone else the label is the talker
                    // plus the speaking string, for example "X " followed by that text, and the
                    // other-talker (green) LED path is used.
                    if (userId == GetId()) {
                        talkShow = getPocStrings()[22];
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.send.start");
                        speakedLauncher(1, talker, 1);
                        openSelfTalkLed(talkShow);
                    } else {
                        // Only removed when another user starts speaking, so a pending end-voice
                        // callback is dropped before incoming audio.
                        handler.removeCallbacks(playEndVoiceCallBack);

                        talkShow = talker + " " + getString(R.string.speaking);
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.recv.start");
                        AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.start", "speaker", talker);
                        speakedLauncher(2, talker, 1);
                        openOtherTalkLed(talkShow);

                        // Reads the BrightScreenWhenReceiving preference, with
                        // Constant.getDefaultScreenOn() as the fallback. Simple view and
                        // VersionType 31, 48, 135 and 80 always wake the screen no matter what it
                        // holds.
                        Boolean unLock = AndroidUtil.loadSharedPreferences(PocService.this,
                                "BrightScreenWhenReceiving", Constant
                                        .getDefaultScreenOn());
                        if (Config.isSimpleView() || Config.VersionType == 31 || Config.VersionType == 48 || Config.VersionType == 135 || Config.VersionType == 80)
                            unLock = true;
                        if (unLock)
                            AndroidUtil.ScreenOn(PocService.this, false);

                        voiceDescIndex = -1;
                    }

                    removeExitGroup();
                    removeExitSingleCall();
                    // The interrupt flag for this talk replaces canInterrupt until the talk ends,
                    // when it goes back to true.
                    canInterrupt = interrupt;
                }

                // talkShow is null on a talk end, which lets the view clear its label. Without a
                // mainView, an overlay is shown only when clearing, or when overlay permission
                // exists, and never on one device model.
                if (mainView != null) {
                    mainView.UI_SetTalker(userId, talkShow, interrupt);
                } else {
                    if ((talkShow == null || AndroidUtil.hasFloatPermission(PocService.this)) && (!Build.MODEL.equals("817VA"))) {
                        showSubView(talkShow, (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
                    }
                }

            }
        });
    }

    private OnlineLedCallback onlineLedCallback = new OnlineLedCallback();

    /**
     * Turns on the incoming-talk indication. VersionType 72 only sends a light broadcast, 162
     * starts flashing channel 4 on the LED manager field, and one device model uses setM42Led(12).
     * Yilian builds and VersionType 90 do nothing, and 106 switches red off and green on.
     */
    protected void openOtherTalkLed(String talkShow) {

        if (Config.VersionType == 72) {
            AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
        } else if (Config.VersionType == 162) {
            if (myHyteraLedManager != null)
                myHyteraLedManager.setCustomFlashing(4, true);
        } else {
            if (Build.MODEL.equals("s700")) {
                setM42Led(12, true);
            } else if ((!Config.isYiLian()) && Config.VersionType != 90) {
                if (Config.VersionType == 106) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.on");
                } else {
                    // On the generic path every vendor helper is called with the green code (2, or
                    // the "010" pattern), and then at most one model- or version-specific step
                    // follows. Helpers that do not apply to a device are still called.
                    led_cct("010", 1000, 0);
                    setLed_unipro(2, false, 1000, 0);
                    H6LedOn(2);
                    setT5Led(2);
                    setXinweiLed(2);

                    if (Build.MODEL.equals("PNC 370")) {
                        turnPN370Led(Color.GREEN);
                    } else if (Build.MODEL.equals("T8_K51")) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/leds/green/brightness");
                    } else if (Config.VersionType == 146) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/led/green");
                    } else if (Config.VersionType == 35) {
                        AndroidUtil.notififyLed(PocService.this, 2, Color.BLUE, 1000, 0, BitmapFactory.decodeResource(getResources(), getIcon()), R.drawable.mic_icon, GetActiveGroupName(), talkShow, "PTT");
                    } else {
                        AndroidUtil.sendBroadcast(PocService.this, "com.dfl.greenled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.android.redled_on");
                        AndroidUtil.sendBroadcast(PocService.this, "android.led.ptt.green");
                        AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
                        // Notification id 2 is the same id that closeLed cancels, so the green
                        // notification is cleared when the talk ends.
                        AndroidUtil.notififyLed(PocService.this, 2, Color.GREEN, 1000, 0, BitmapFactory.decodeResource(getResources(), getIcon()), R.drawable.mic_icon, GetActiveGroupName(), talkShow, "PTT");
                    }
                }
            }
        }
    }

    /**
     * Mirrors openOtherTalkLed for the local user's own talk: the same dispatch order with red
     * codes (1, "100", channel 1, indicator 11). VersionType 146 writes two red sysfs files, and
     * 190 also calls noticeLED in red.
     */
    protected void openSelfTalkLed(String talkShow) {

        if (Config.VersionType == 72) {
            AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
        } else if (Config.VersionType == 162) {
            if (myHyteraLedManager != null)
                myHyteraLedManager.setCustomFlashing(1, true);
        } else {
            if (Build.MODEL.equals("s700")) {
                setM42Led(11, true);

            } else if ((!Config.isYiLian()) && Config.VersionType != 90) {
                if (Config.VersionType == 106) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.on");
                } else {
                    led_cct("100", 1000, 0);
                    setLed_unipro(1, false, 1000, 0);
                    H6LedOn(1);
                    setT5Led(1);
                    setXinweiLed(1);
                    if (Build.MODEL.equals("PNC 370")) {
                        turnPN370Led(Color.RED);
                    } else if (Build.MODEL.equals("T8_K51")) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/leds/red/brightness");
                    } else if (Config.VersionType == 146) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/led/red");
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/led/red1");
                    } else {
                        AndroidUtil.sendBroadcast(PocService.this, "com.dfl.redled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.android.greenled_on");
                        AndroidUtil.sendBroadcast(PocService.this, "android.led.ptt.red");
                        AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
                        AndroidUtil.notififyLed(PocService.this, 2, Color.RED, 1000, 0, BitmapFactory.decodeResource(getResources(), getIcon()), R.drawable.mic_icon, GetActiveGroupName(), talkShow, "PTT");

                        if (Config.VersionType == 190) {
                            AndroidUtil.noticeLED(PocService.this, Color.RED, 1000, 0);
                        }
                    }
                }
            }
        }

    }

    /**
     * Undoes both open methods. Yilian and VersionType 90 get nothing here, just as they got
     * nothing when a talk started. One device model turns off indicators 11 and 12 together, and
     * VersionType 162 stops flashing channels 1 and 4, so it does not matter which side was
     * talking.
     */
    protected void closeLed() {

        if (Config.VersionType == 72) {
            AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.off");
        } else if (Config.isYiLian() || Config.VersionType == 90) {

        } else {

            if (Build.MODEL.equals("s700")) {
                setM42Led(11, false);
                setM42Led(12, false);
            } else if (Config.VersionType == 162) {
                if (myHyteraLedManager != null) {
                    myHyteraLedManager.setCustomFlashing(1, false);
                    myHyteraLedManager.setCustomFlashing(4, false);
                }
            } else if (Config.VersionType == 106) {
                AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
            } else {
                // The vendor helpers receive 0 as the off code, matching the 1 and 2 used by the
                // open methods.
                H6LedOn(0);
                setLed_unipro(0, false, 0, 0);
                setT5Led(0);
                setXinweiLed(0);

                if (Build.MODEL.equals("PNC 370")) {
                    turnPN370Led(16776960);
                } else if (Build.MODEL.equals("T8_K51")) {
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/leds/green/brightness");
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/leds/red/brightness");
                } else if (Config.VersionType == 146) {
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/led/green");
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/led/red");
                } else {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.end");
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.redled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.greenled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.led.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "qchat_cancel_noti");
                    AndroidUtil.sendBroadcast(PocService.this, "android.led.ptt.turn_off");
                    AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.off");
                    // Cancels notification id 2, which is the one notififyLed posts in both open
                    // methods.
                    AndroidUtil.cancelNotification(PocService.this, 2);

                    // VersionType 190 resets the noticeLED state to white with zero timings after
                    // the generic broadcasts.
                    if (Config.VersionType == 190) {
                        AndroidUtil.noticeLED(PocService.this, Color.WHITE, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Passes the indicator type and on/off flag straight to the HdaSdkClient singleton. The
     * service uses type 11 for its own talk and 12 for another speaker.
     */
    public void setM42Led(int type, boolean on) {
        HdaSdkClient.getInstance().hdaSetIndicatorLightApi(type, on);
    }

}
