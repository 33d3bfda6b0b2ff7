/*
 * Holds one choice under an event: its id, text, time and a status that CheckView sets to 1 when
 * the user ticks it and to 0 when unticked. Upload sends only results whose status is 1.
 */
package com.jaltatix.function.check;

/**
 * 事件结果类
 */
public class Result {

    /**
     * 事件结果 id
     */
    private int Id;

    /**
     * 事件结果文本
     */
    private String Msg;
    /**
     * 事件结果的状态：1 已选中，0 未选中
     */
    private int Status;
    /**
     * 事件结果时间
     */
    private String Time;

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getId() {
        return this.Id;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getMsg() {
        return this.Msg;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getStatus() {
        return this.Status;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTime() {
        return this.Time;
    }
}
