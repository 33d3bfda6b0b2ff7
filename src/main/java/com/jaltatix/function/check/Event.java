/*
 * Holds one event under a point: its id, the id of its point, its text, the results the user can
 * choose from, and a time, with plain getters and setters. The field names match the keys used for
 * events in the sample JSON in JsonCheck.
 */
package com.jaltatix.function.check;

import java.util.List;

/**
 * 事件 类
 */
public class Event {

    /**
     * Id 事件 id
     */
    private int Id;
    /**
     *  当前事件的节点 id
     */
    private int PointId;
    /**
     *  当前事件的 text 文本
     */
    private String EventMsg;
    /**
     * 当前事件的结果列表
     */
    private List<Result> ResultList;
    /**
     *  时间
     */
    private String Time;

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getId() {
        return this.Id;
    }

    public void setPointId(int PointId) {
        this.PointId = PointId;
    }

    public int getPointId() {
        return this.PointId;
    }

    public void setEventMsg(String EventMsg) {
        this.EventMsg = EventMsg;
    }

    public String getEventMsg() {
        return this.EventMsg;
    }

    public void setResultList(List<Result> ResultList) {
        this.ResultList = ResultList;
    }

    /**
     * Returns the stored list itself, so callers that change it change this event's results.
     */
    public List<Result> getResultList() {
        return this.ResultList;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTime() {
        return this.Time;
    }
}
