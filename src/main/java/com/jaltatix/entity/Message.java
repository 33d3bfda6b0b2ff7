/*
 * Holds a picture or text message, either built empty and filled through setters or parsed from a
 * text record. `getPictureList` splits a block into lines and hands each line, with a shared URL
 * prefix, to the parsing constructor. That constructor reads comma-separated `Key:Value` fields.
 * It then uses `msgType` to decide whether `Path` is an image path or the message text.
 */
package com.jaltatix.entity;

import java.util.ArrayList;

public class Message {
    public  final static int MsgType_Picture = 0;
    public  final static int MsgType_Text = 1;

    public  final static int SendType_User = 0;
    public  final static int SendType_Group = 1;

    private long id;
    private long userId;
    private long groupId;
    private long sqlId;
    private String url;
    private String fileName;
    private String uploadTime;
    private int size;
    private byte[] data;
    private int dataLength;
    private int sendType;

    private int msgType;

    private String text;
    private int recvId;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getSqlId() {
        return sqlId;
    }

    public void setSqlId(long sqlId) {
        this.sqlId = sqlId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getMsgType() { return msgType; }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public int getRecvId() {
        return recvId;
    }

    public void setRecvId(int recvId) {
    }




    public Message(){
    }

    /**
     * Only `info[1]` is kept, so a value is cut at its first colon or comma: for example
     * "Path:a:b" stores "a". Unknown keys are ignored. Absent keys leave fields at 0 or null. A
     * bad number in `Id`, `Size` and the like throws `NumberFormatException`.
     */
    public Message(String jniUrl, String Jnidata){
        String[] tmpData = Jnidata.split(",");
        for(int i=0;i<tmpData.length;i++){
            String[] info = tmpData[i].split(":");
            if(info[0].equals("Id")){
                this.id = Long.parseLong(info[1]);
            }else if(info[0].equals("SenderId")){
                this.userId = Long.parseLong(info[1]);
            }else if(info[0].equals("Path")){
                this.url = info[1];
            }else if(info[0].equals("UploadTime")){
                this.uploadTime = info[1];
            }else if(info[0].equals("Size")){
                this.size = Integer.valueOf(info[1]);
            }else if(info[0].equals("SendType")){
                this.sendType = Integer.valueOf(info[1]);
            }else if(info[0].equals("MsgType")){
                this.msgType = Integer.valueOf(info[1]);
            }else if(info[0].equals("RecvId")){
                this.recvId = Integer.valueOf(info[1]);
            }
        }

        // `msgType` defaults to 0, which is `MsgType_Picture`, so a record without `MsgType` is
        // handled as a picture.
        if(msgType ==  MsgType_Picture){
            // For a picture, `fileName` is the last path segment and `url` gains the prefix, for
            // example prefix "base/" with Path "img/a.jpg" gives "a.jpg" and "base/img/a.jpg".
            String[] tmp = url.split("/");
            fileName = tmp[tmp.length  - 1];
            url = jniUrl + url;
        }
        else if(msgType == MsgType_Text){
            // Text messages carry their body in the `Path` field.
            text = url;
        }

        // A message to a single user has no group receiver, so any parsed `RecvId` is cleared to
        // 0.
        if(sendType == SendType_User){
            recvId = 0;
        }
    }

    /**
     * A null prefix or data string gives an empty list rather than an exception. Otherwise there
     * is one message per newline-separated record, kept in input order.
     */
    public static ArrayList<Message> getPictureList(String jniurl, String jnidata){
        ArrayList<Message> messages = new  ArrayList<Message>();
        if(jniurl == null || jnidata == null)
            return messages;
        String[] Info = jnidata.split("\n");
        for(int i=0;i<Info.length;i++){
            Message message = new Message(jniurl, Info[i]);
            messages.add(message);
        }
        return messages;
    }
}
