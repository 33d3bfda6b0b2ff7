/*
 * Uploads queued files one at a time: addFile enqueues a file with its message's database id, run
 * takes entries, marks the message state 1 and starts an upload through AppAction, and the upload
 * callback reaches HandleSendFileToUser, which sets the outcome state and reopens the
 * canSendNextFile gate so run can take the next entry. A failed upload is resent once while its
 * local file exists. After a 3 s idle gap, UploadEndCallback on the service handler vibrates and
 * announces the end and the failure count.
 */
package com.jaltatix.util;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MyMessage;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MyFileUploadThread extends Thread
{
    private static String TAG = "MyFileUploadThread";

    private PocService service;

    private boolean uploading = true;

    private int failCount;

    private long lastUploadTime;

    private BlockingQueue<SendFile> dataQueue = new LinkedBlockingQueue<SendFile>();

    /**
     * Gate between uploads: run sets it false before starting a transfer and only the completion
     * paths in realSendFile and HandleSendFileToUser set it true again, so at most one upload is
     * in flight.
     */
    private boolean canSendNextFile = true;

    private UploadEndCallback uploadEndCallback = new UploadEndCallback();

    private DataBaseManager dataBaseManager;

    private AppAction appAction;

    public MyFileUploadThread(PocService service)
    {
        super();
        this.service = service;
        this.dataBaseManager = DataBaseManager.getInstance(service);
        this.appAction = AppAction.getInstance(service);
    }

    @Override
    public void run()
    {
        while (uploading)
        {
            try
            {
                // Polls every 100 ms while a transfer is pending, because the gate is flipped from
                // the upload callback rather than signalled.
                if (!canSendNextFile)
                {
                    Thread.sleep(100);
                    continue;
                }

                // Schedules the end-of-batch announcement 3 s ahead before blocking on take();
                // when a file with an existing path arrives first, removeCallbacks below cancels
                // it, so a steady stream of files keeps pushing the announcement back.
                if (lastUploadTime > 0)
                {
                    service.getHandler().postDelayed(uploadEndCallback, 3000);
                }

                SendFile sendFile = dataQueue.take();
                File file = sendFile.getFile();
                long sqlid = sendFile.getSqlid();

                if (file != null && file.exists())
                {
                    service.getHandler().removeCallbacks(uploadEndCallback);
                    lastUploadTime = System.currentTimeMillis();

                    MyMessage message = dataBaseManager.getMessage(sqlid);
                    if (message == null)
                    {
                        Log.e(TAG, "message is null");
                        continue;
                    }

                    message.setState(1);
                    service.updateMessage(message);

                    canSendNextFile = false;

                    realSendFile(file, sqlid);

                    Log.e(TAG, "SendFile:" + file.getName());
                }
            }
            catch (InterruptedException e)
            {
                // Interruption ends the loop; any other exception is only logged and the loop
                // keeps running.
                uploading = false;
                Log.e(TAG, "SendFile:" + e.getMessage());
            }
            catch (Exception e)
            {
                Log.e(TAG, "SendFile:" + e.getMessage());
            }
        }
    }

    public void addFile(File file, long sqlid)
    {
        SendFile sendFile = new SendFile();
        sendFile.setFile(file);
        sendFile.setSqlid(sqlid);

        dataQueue.offer(sendFile);

        Log.e(TAG, "addFile:" + file.getName());
    }

    /**
     * Removes only the first still-queued entry with the given id and reports whether one was
     * found; a file already taken by run is not affected.
     */
    public boolean cancelSendFile(long sqlid)
    {
        Log.e(TAG, "cancelSendFile:" + dataQueue.size());
        boolean result = false;
        for (SendFile sendFile : dataQueue)
        {
            if (sendFile.getSqlid() == sqlid)
            {
                dataQueue.remove(sendFile);
                Log.e(TAG, "cancelSendFile:" + dataQueue.size());
                result = true;
                break;
            }
        }

        return result;
    }

    public void realSendFile(final File file, final long sqlid)
    {
        try
        {
            // Files over Integer.MAX_VALUE bytes are refused by throwing into the catch below,
            // which reopens the gate so the queue does not stall.
            if (file.length() > Integer.MAX_VALUE)
            {
                Log.e("SendPhotoUser", "fileSize too long");
                throw new IOException("fileSize too long:" + file.getName());
            }

            // Returns once the upload is started; the outcome arrives later through the listener,
            // which passes 1 or -1 with the message id to HandleSendFileToUser.
            appAction.UploadFile(service.GetId(), file.getName(), 2, file, new ActionCallbackListener<String>()
            {
                @Override
                public void onSuccess(String data)
                {
                    Log.d("uploadFile", data);
                    HandleSendFileToUser(1, sqlid);
                }

                @Override
                public void onFailure(String message)
                {
                    Log.d("uploadFile", message);
                    HandleSendFileToUser(-1, sqlid);
                }
            });
        }
        catch (Exception e)
        {
            canSendNextFile = true;
            Log.e("SendPhotoUser", e.toString());
        }
    }

    /**
     * Success sets state 0; a first failure (state 1) sets 3 and resends if the path stored in the
     * message still exists, otherwise sets 4; a failure in state 3 sets 4 and increments
     * failCount. Every path except the resend reopens the gate, and the catch reopens it on any
     * exception.
     */
    public void HandleSendFileToUser(int code, long id)
    {
        try
        {
            MyMessage message = dataBaseManager.getMessage(id);
            if (message == null)
            {
                Log.e("HandleSendFileToUser", "message is null");
                canSendNextFile = true;
            }

            if (code == 1)
            {
                message.setState(0);
                canSendNextFile = true;
            }
            else if (code == -1)
            {
                if (message.getState() == 1)
                {
                    message.setState(3);

                    // first failure: retry once if the local file is still there
                    File file = new File(message.getUriString());
                    if (file != null && file.exists())
                    {
                        realSendFile(file, id);
                    }
                    else
                    {
                        message.setState(4);
                        canSendNextFile = true;
                    }
                }
                else if (message.getState() == 3)
                {
                    message.setState(4);
                    canSendNextFile = true;
                    failCount++;
                }
            }

            service.updateMessage(message);
        }
        catch (Exception e)
        {
            canSendNextFile = true;
            Log.e(TAG, "HandleSendFileToUser: " + e.getMessage());
        }
    }

    class SendFile
    {
        private File file;

        private long sqlid;

        public File getFile()
        {
            return file;
        }

        public void setFile(File file)
        {
            this.file = file;
        }

        public long getSqlid()
        {
            return sqlid;
        }

        public void setSqlid(long sqlid)
        {
            this.sqlid = sqlid;
        }
    }

    class UploadEndCallback implements Runnable
    {
        @Override
        public void run()
        {
            // Announces only if nothing is queued when it fires; failCount is reset after each
            // announcement, so a reported count covers uploads since the previous one.
            if (dataQueue.size() == 0)
            {
                AndroidUtil.VibratorOnce(service, 300);
                service.voiceBroadcast(service.getString(R.string.UploadEnd), false);
                if (failCount > 0)
                {
                    service.voiceBroadcast(String.format(service.getString(R.string.FilesFailedUpload), failCount + ""), false);
                }

                failCount = 0;
            }
        }
    }
}
