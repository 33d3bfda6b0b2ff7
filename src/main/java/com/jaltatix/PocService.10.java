/*
 * Moves pictures, check-in results and app settings between the push-to-talk engine, the HTTP
 * upload and download layer, the local message database and the optional main view. Outgoing
 * pictures are read fully into memory on a worker thread, wrapped in a Message and uploaded from
 * the handler thread. The upload result then updates the stored row's state, with one automatic
 * resend. Incoming picture notices become stored rows and trigger a download whose result updates
 * the same row. Database and UI work is posted through one Handler so that it runs in order on one
 * thread, and every UI call checks first that mainView is set.
 */
package com.jaltatix;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.Message;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.WavHeader;
import com.jaltatix.util.luban.CompressionPredicate;
import com.jaltatix.util.luban.Luban;
import com.jaltatix.util.luban.OnCompressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class PocService extends Service {
    /**
     * Static and possibly null, for instance when no screen is open; each use is guarded, and
     * NotifyPhotoMsg keeps unread counters in preferences instead when it is null.
     */
    private static MainView mainView;
    /**
     * Created with the service, so it is bound to the looper of the thread that created it; posted
     * work therefore runs one task at a time, in posting order.
     */
    private Handler handler = new Handler();
    /**
     * Compared against zero in NotifyPhotoMsg; a positive value suppresses the incoming-picture
     * sound.
     */
    public long speakerId;
    private String lastVoiceText;
    private PocEngine pocEngine;
    private DataBaseManager dataBaseManager;
    /**
     * Only read for logging in sendPhoto.
     */
    private boolean isSendingPicture = false;
    private AppAction appAction;

    /**
     * Shows and speaks the check-in result on the handler thread; a null text or a negative mode
     * is replaced by the localized check-in failure string.
     */
    public void handlePushCard(final String data, final int mode) {
        handler.post(new Runnable() {
            public void run() {
                String mString = data;
                if (data == null || mode < 0) {
                    mString = getString(R.string.CheckInFailed);
                }
                Log.i("handlePushCard", "mode:" + mode + " Str:" + mString);
                alert(mString);
                voiceBroadcast(mString, true);
            }
        });
    }

    /**
     * Compresses a picture into the per-account, per-peer send directory, then hands the result to
     * the main view for sending; a missing file does nothing and reports nothing.
     */
    public void compressAndSendPicture(File imageFile, long otherId, int type) {
        Log.i("PocService", "compressAndSendPicture:" + imageFile.length() + " path:"
                + imageFile);
        if (null != imageFile && imageFile.exists()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The builder runs on a fresh thread; the filter excludes empty paths and any
                    // path ending in .gif, compared in lower case so "A.GIF" is caught too.
                    Luban.with(PocService.this).ignoreBy(100).load(imageFile).setTargetDir(AndroidUtil.getSendPicturesDir(PocService.this, GetAccount(), otherId, type).getPath()).filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    }).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.d("PocService", "compressAndSendPicture onSuccess:" + file.length() + " path:" + file);
                            if (mainView != null) {
                                // Sending is skipped silently if no main view exists when
                                // compression finishes.
                                mainView.sendPicture(file, otherId, type);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged; no message state is changed here.
                            Log.d("PocService", "compressAndSendPicture onError:" + e.getMessage());
                        }
                    }).launch();
                }
            });
            thread.start();
        }
    }


    /**
     * Group counterpart of SendPhotoUser: same read-and-wrap steps, but userId is -1, the group id
     * is set and sendType is 1, which makes sendPhoto upload to the group.
     */
    public void SendPhotoGroup(final long GroupId, final File file, final long sqlid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputSteam = null;
                try {
                    long fileSize = file.length();
                    // A file over 2 GB cannot fit in one byte array; the method returns without
                    // calling sendPhoto, so the stored row's state is left as it was.
                    if (fileSize > Integer.MAX_VALUE) {
                        Log.e("SendPhotoGroup", "fileSize too long");
                        return;
                    }
                    inputSteam = new FileInputStream(file);
                    byte[] buffer = new byte[(int) fileSize];
                    int offset = 0;
                    int numRead = 0;
                    // read may return fewer bytes than asked, so the loop keeps reading into the
                    // rest of the buffer; it stops early only when read returns -1 at end of
                    // stream.
                    while (offset < buffer.length && (numRead = inputSteam.read(buffer, offset, buffer.length - offset)) >= 0) {
                        offset += numRead;
                    }
                    // 确保所有数据均被读取
                    if (offset != buffer.length) {
                        throw new IOException("Could not completely read file "
                                + file.getName());
                    }
                    Log.e("SendPhotoGroup", ",id:" + sqlid + "file:" + file.toString());
                    Message message = new Message();
                    message.setSqlId(sqlid);
                    message.setUrl(file.toString());
                    message.setData(buffer);
                    message.setFileName(file.getName());
                    message.setDataLength(buffer.length);
                    // -1 marks the unused recipient kind; sendPhoto chooses between user and group
                    // by sendType, not by these ids.
                    message.setUserId(-1);
                    message.setGroupId(GroupId);
                    message.setSendType(1);
                    sendPhoto(message);
                } catch (Exception e) {
                    Log.e("SendPhotoGroup", e.toString());
                } finally {
                    if (inputSteam != null) {
                        try {
                            inputSteam.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Reads the whole file on a worker thread and queues it for upload to one user, tagged with
     * the database row id so the upload result can update that row.
     */
    public void SendPhotoUser(final long UserId, final File file, final long sqlid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputSteam = null;
                try {
                    long fileSize = file.length();
                    if (fileSize > Integer.MAX_VALUE) {
                        Log.e("SendPhotoUser", "fileSize too long");
                        return;
                    }
                    inputSteam = new FileInputStream(file);
                    byte[] buffer = new byte[(int) fileSize];
                    int offset = 0;
                    int numRead = 0;
                    while (offset < buffer.length && (numRead = inputSteam.read(buffer, offset, buffer.length - offset)) >= 0) {
                        offset += numRead;
                    }
                    // 确保所有数据均被读取
                    if (offset != buffer.length) {
                        throw new IOException("Could not completely read file "
                                + file.getName());
                    }
                    Log.e("SendPhotoUser", ",id:" + sqlid + "file:" + file.toString());
                    Message message = new Message();
                    message.setSqlId(sqlid);
                    message.setUrl(file.toString());
                    message.setFileName(file.getName());
                    message.setData(buffer);
                    message.setDataLength(buffer.length);
                    message.setUserId(UserId);
                    message.setGroupId(-1);
                    message.setSendType(0);
                    sendPhoto(message);
                } catch (Exception e) {
                    Log.e("SendPhotoUser", e.toString());
                } finally {
                    if (inputSteam != null) {
                        try {
                            inputSteam.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Runs the upload from the handler thread; sendType 0 sends to the message's user id, any
     * other value sends to its group id.
     */
    public void sendPhoto(final Message message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("sendPhoto", "isSendingPicture:" + isSendingPicture);
                if (message.getSendType() == 0) {
                    uploadPicture(message.getSqlId(), GetId(), message.getUserId(), message.getFileName(), message.getData(), message.getSendType());
                } else {
                    uploadPicture(message.getSqlId(), GetId(), message.getGroupId(), message.getFileName(), message.getData(), message.getSendType());
                }
            }
        });
    }

    /**
     * Applies a download result to the stored row 500 ms later on the handler thread: code 0
     * stores the saved path, marks the row 0 and refreshes the system album.
     */
    public void HandleDownLowPhoto(final int code, final long sqlId, final String fileName, final String filePath) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("PocService", "HandleDownLowPhoto  code" + code + " sqlId:" + sqlId);
                    // A row deleted in the meantime is only logged, so a late download result
                    // cannot recreate it.
                    MyMessage msg = dataBaseManager.getMessage(sqlId);
                    if (msg == null) {
                        Log.e("PocService", "HandleDownLowPhoto message" + msg);
                    } else {
                        if (code == 0) {
                            msg.setState(0);
                            msg.setUriString(filePath);
                            AndroidUtil.RefreshSystemAlbumFile(PocService.this, filePath);
                        } else {
                            // On failure a row in state 1 moves to 3 and is downloaded again; a
                            // second failure while in 3 moves it to 4, so each download gets at
                            // most one automatic retry.
                            if (msg.getState() == 1) {
                                msg.setState(3);
                                byte[] cData = msg.getData();
                                // The picture id is stored as the row's data bytes by
                                // NotifyPhotoMsg through longToBytes, and is decoded back here.
                                long picId = ByteUtil.bytes2Long(cData);
                                downloadPicture(sqlId, picId, msg.getOtherId(), fileName, msg.getMessage());
                            } else if (msg.getState() == 3) {
                                msg.setState(4);
                            }
                        }
                        // The state change is saved and shown even when a retry has just been
                        // started, so the row shows 3 until that retry reports back.
                        dataBaseManager.updateMessage(msg);
                        if (mainView != null) {
                            mainView.UI_UpdateMsg(msg, false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("PocService", "HandleDownLowPhoto" + e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Stores an incoming picture notice as a new message row, starts its download with the new row
     * id, then plays a sound, updates unread counters and notifies the UI.
     */
    public void NotifyPhotoMsg(final long picId, final long otherId, final String url, final String fileName, final long groupId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("NotifyPhotoMsg", "picId:" + picId + ",fileName :" + fileName + ",url :" + url);
                    MyMessage message = new MyMessage();
                    message.setOtherId(otherId);
                    message.setMyId(GetId());
                    message.setData(ByteUtil.longToBytes(picId));
                    // An otherId of -1 is shown under the localized system name instead of a
                    // looked-up user name.
                    if (otherId == -1) {
                        message.setOtherName(getString(R.string.system));
                    } else {
                        message.setOtherName(getUserName(otherId));
                    }
                    String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
                    message.setTime(time);
                    // The row type is 1 only for otherId 0; every other sender, including -1, gets
                    // type 0.
                    if (otherId == 0) {
                        message.setType(1);
                    } else {
                        message.setType(0);
                    }
                    message.setGroupId(groupId);
                    message.setMessage(url);
                    // Content type 3 is the type this class uses for picture rows.
                    message.setContentType(3);
                    message.setGroupName(GetGroupName(getGroupIdx(groupId)));
                    long msgid = dataBaseManager.addMessage(message);
                    // The row must be saved first so that its id can be passed on; the download
                    // result later updates that same row.
                    downloadPicture(msgid, picId, otherId, fileName, url);
                    if (otherId > 0) {
                        // The sound plays only when nobody is speaking, the chat screen is not
                        // open together with the video view, and the simple view is off.
                        if (speakerId <= 0 && ((!isChatStatus() || !isShowingVideoView())) && !Config.isSimpleView()) {
                            playVoice(5);
                        }
                        // Without a main view, unread counts are kept in shared preferences.
                        // Example: a picture in group 7 raises "message_group_7" from 2 to 3 and
                        // also adds one to the total under "message_" plus this account's id.
                        if (mainView == null) {
                            int msgNumber = 0;
                            if (message.getGroupId() > 0)//按组保存
                            {
                                msgNumber = AndroidUtil.loadSharedPreferences(PocService.this, "message_group_" + message.getGroupId(), 0);
                                msgNumber++;
                                AndroidUtil.saveSharedPreferences(PocService.this, "message_group_" + message.getGroupId(), msgNumber);
                            } else {
                                msgNumber = AndroidUtil.loadSharedPreferences(PocService.this, "message_user_" + message.getOtherId(), 0);
                                msgNumber++;
                                AndroidUtil.saveSharedPreferences(PocService.this, "message_user_" + message.getOtherId(), msgNumber);
                            }
                            msgNumber = AndroidUtil.loadSharedPreferences(PocService.this, "message_" + GetId(), 0);
                            msgNumber++;
                            AndroidUtil.saveSharedPreferences(PocService.this, "message_" + GetId(), msgNumber);
                        }
                    }
                    if (mainView != null) {
                        mainView.UI_NotifyMsg(message);
                    }
                } catch (Exception e) {
                    Log.e("PocService", "NotifyPhotoMsg:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Parses a batch of pending items, after a 500 ms delay, and replays each one through the
     * normal notify path; items sent by this account are skipped.
     */
    public void NotifyUnAcceptPhoto(final String url, final String data) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Message> list = Message.getPictureList(url, data);
                    Log.d("NotifyUnAcceptPhoto", "size:" + list.size());
                    for (Message message : list) {
                        if (message.getUserId() != GetId()) {
                            // Message type 0 is routed to the picture path and type 1 to the text
                            // path; other types are ignored.
                            if (message.getMsgType() == 0)
                                NotifyPhotoMsg(message.getId(), message.getUserId(), message.getUrl(), message.getFileName(), message.getRecvId());
                            else if (message.getMsgType() == 1) {
                                NotifyMsg(message.getText(), message.getUserId(), getUserName(message.getUserId()), message.getRecvId());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PocService", "NotifyUnAcceptPhoto:" + e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Applies an upload result to the stored row 500 ms later: codes 1 and 0 both set state 0, and
     * code -2 sets state 4 at once.
     */
    public void HandleSendPhotoToUser(final int code, final long id) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MyMessage msg = dataBaseManager.getMessage(id);
                    if (msg == null) {
                        Log.e("HandleSendPhotoToUser", "message is null");
                    } else {
                        if (code == 1) {
                            msg.setState(0);
                        } else if (code == 0) {
                            msg.setState(0);
                        } else if (code == -1 || code == -3) {
                            if (msg.getState() == 1) {
                                msg.setState(3);
                                File file = new File(msg.getUriString());
                                if (file != null && file.exists()) {
                                    // A non-zero group id means the row was sent to a group; zero
                                    // means it was sent to a single user (otherId).
                                    if (msg.getGroupId() != 0) {
                                        SendPhotoGroup(msg.getGroupId(), file, id);
                                    } else {
                                        SendPhotoUser(msg.getOtherId(), file, id);
                                    }
                                } else {
                                    msg.setState(4);
                                }
                            } else if (msg.getState() == 3) {
                                msg.setState(4);
                            }
                        } else if (code == -2) {
                            msg.setState(4);
                        }
                        dataBaseManager.updateMessage(msg);
                        if (mainView != null) {
                            mainView.UI_UpdateMsg(msg, false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("PocService", "HandleSendPhotoToUser: " + e.getMessage());
                }
            }
        }, 500);

    }

    /**
     * Manual resend: rows in state 0 or 5 are left alone, and any other row goes back to state 1
     * so that a failure of this attempt still gets one automatic retry.
     */
    public void retrySendPhoto(int id) {
        try {
            MyMessage msg = dataBaseManager.getMessage(id);
            if (msg == null) {
                Log.e("retrySendPhoto", "no message");
            } else if (msg.getState() == 0 || msg.getState() == 5) {
                Log.e("retrySendPhoto", "state:" + msg.getState());
            } else {
                File file = new File(msg.getUriString());
                // If the saved file is gone, nothing is changed or shown; the row keeps its old
                // state.
                if (file != null && file.exists()) {
                    msg.setState(1);
                    if (msg.getGroupId() != 0) {
                        SendPhotoGroup(msg.getGroupId(), file, id);
                    } else {
                        SendPhotoUser(msg.getOtherId(), file, id);
                    }
                    dataBaseManager.updateMessage(msg);
                    if (mainView != null) {
                        mainView.UI_UpdateMsg(msg, false);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("retrySendPhoto", e.getMessage());
        }
    }

    /**
     * When language index 0 is active, each digit is replaced by a Chinese numeral character, for
     * example "A12" becomes "A一二"; letters and other characters are kept.
     */
    public String getZhName(String name) {
        if (GetLanguage() == 0) {
            String[] napl = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
            name = name.replace("0", "零").replace("1", napl[0]).replace("2", napl[1]).replace("3", napl[2]).replace("4", napl[3]);
            name = name.replace("5", napl[4]).replace("6", napl[5]).replace("7", napl[6]).replace("8", napl[7]).replace("9", napl[8]);
        }
        return name;
    }

    /**
     * Prepends a WAV header whose data length is the raw audio length, so the written file is a
     * header followed by the samples.
     */
    public void saveVoice(byte[] voice, String filePath) {
        WavHeader wavHeader = new WavHeader();
        wavHeader.SetDataLength(voice.length);
        try {
            byte[] data = ByteUtil.byteMerger(wavHeader.AsBytes(), voice);
            CommonUtil.writeFile(filePath, data, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the voiceBroadcast flag is stored; an intent without that extra changes nothing.
     */
    public void settingByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("settingByBroadcast", intent.toString());
                    if (intent.hasExtra("voiceBroadcast")) {
                        AndroidUtil.saveSharedPreferences(PocService.this, "VoiceBroadcast", intent.getBooleanExtra("voiceBroadcast", false));
                    }
                } catch (Exception e) {
                    Log.e("settingByBroadcast", e.getMessage());
                }
            }
        });
    }

    /**
     * Replies with a "com.jaltatix.shareinfo" broadcast that holds only the keys the request named,
     * so the values in the request's extras are ignored.
     */
    public void getInfoByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("getInfoByBroadcast", intent.toString());
                    Intent intent1 = new Intent("com.jaltatix.shareinfo");
                    if (intent.hasExtra("voiceBroadcast")) {
                        // The stored preference wins; Constant's default is used only when nothing
                        // has been saved yet.
                        boolean voiceBroadcast = AndroidUtil.loadSharedPreferences(PocService.this, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
                        intent1.putExtra("voiceBroadcast", voiceBroadcast);
                    }
                    if (intent.hasExtra("userName")) {
                        String userName = GetSelfName();
                        intent1.putExtra("userName", userName);
                    }
                    if (intent.hasExtra("account")) {
                        String account = GetAccount();
                        intent1.putExtra("account", account);
                    }
                    if (intent.hasExtra("group")) {
                        String group = GetActiveGroupName();
                        intent1.putExtra("group", group);
                    }
                    if (intent.hasExtra("status")) {
                        int status = GetCurrentState();
                        intent1.putExtra("status", status);
                    }
                    // Any exception is swallowed, and then no reply broadcast is sent at all.
                    sendBroadcast(intent1);
                } catch (Exception e) {

                }
            }
        });
    }

    public String getLastVoiceText() {
        return lastVoiceText;
    }

    public void UpLoadVideo(String filePath) {
        pocEngine.UpLoadVideo(filePath);
    }

    /**
     * Hands the video upload result to the UI on the handler thread, and drops it if no view
     * exists.
     */
    public void HandleUpLoadVideo(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.HandleUpLoadVideo(code);
                }
            }
        });
    }

    public void startSystemRecord() {
        AndroidUtil.localAudio(this);
    }

    public void switchRecordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.switchRecordVideo();
                }
            }
        });
    }

    /**
     * Both callbacks report through HandleSendPhotoToUser, which applies the result 500 ms later
     * on the handler thread.
     */
    public void uploadPicture(final long sqlId, final long userId, final long RecvId, final String Name, final byte[] data, final int sendType) {
        Log.e("SendPhotoToUser", "sqlId:" + sqlId + ",id:" + GetId() + ",RecvId:" + RecvId + ",FileName:" + Name + ",dataLength:" + data.length);
        appAction.uploadPicture(userId, RecvId, Name, data, sendType, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String response) {
                // 回调成功返回数据
                HandleSendPhotoToUser(1, sqlId);
                // After the server stores the picture, the peer or group is told through the
                // engine, using the same sendType split as sendPhoto.
                if (sendType == 0) {
                    pocEngine.NotifyPhotoToUser(RecvId);
                } else {
                    pocEngine.NotifyPhotoToGroup(RecvId);
                }
            }

            @Override
            public void onFailure(String message) {
                HandleSendPhotoToUser(-1, sqlId);
            }
        });
    }

    /**
     * Saves the downloaded bytes under the per-account, per-peer receive directory, and reports
     * success with the saved path, or failure, to HandleDownLowPhoto.
     */
    public void downloadPicture(final long sqlId, final long picId, final long otherId, final String Name, final String fileUrl) {
        Log.e("downloadPicture", ",id:" + GetId() + ",picId:" + picId + ",FileName:" + Name);
        appAction.downloadPicture(GetId(), picId, Name, fileUrl, new ActionCallbackListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // 回调成功返回数据
                String dirPath = String.valueOf(AndroidUtil.getRecvPicturesDir(PocService.this, GetAccount(), otherId, 1));
                String filePath = dirPath + "/" + Name;
                // The file name comes from the remote side; a name such as "../x.jpg" resolves
                // outside the receive directory, so it is reported as a failure and nothing is
                // written.
                if (!isInsideDir(new File(dirPath), new File(filePath))) {
                    Log.e("downloadPicture", "invalid file name:" + Name);
                    HandleDownLowPhoto(-1, sqlId, Name, null);
                    return;
                }
                CommonUtil.writeFile(filePath, data, false);
                HandleDownLowPhoto(0, sqlId, Name, filePath);
            }

            @Override
            public void onFailure(String message) {
                HandleDownLowPhoto(-1, sqlId, Name, null);
            }
        });
    }

    /**
     * Compares resolved canonical paths. The base must end in a separator before the prefix test,
     * so with base "/data/pics" a file "/data/pics2/a.jpg" fails, since it does not start with
     * "/data/pics/".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
}
