/*
 * Holds one point of the check data: its id, name, result text, a time string and the events under
 * it, with plain getters and setters. CheckView shows the name, result text and time in its header
 * and walks the event list. A time that is not a number of seconds shows as empty after
 * formatting.
 */
package com.jaltatix.function.check;

import java.util.List;

/**
 * 节点 类
 */
public class Point {

    /**
     *  节点 id
     */
    private int Id;
    /**
     * 节点名称
     */
    private String Name;
    /**
     * 节点结果文本
     */
    private String ResultMsg;
    /**
     * 节点的时间
     */
    private String Time;
    /**
     * 节点下的事件列表
     */
    private List<Event> EventList;

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getId() {
        return this.Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    public void setResultMsg(String ResultMsg) {
        this.ResultMsg = ResultMsg;
    }

    public String getResultMsg() {
        return this.ResultMsg;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTime() {
        return this.Time;
    }

    public void setEventList(List<Event> EventList) {
        this.EventList = EventList;
    }

    public List<Event> getEventList() {
        // Returns the stored list itself; CheckView may append a placeholder event to it when it
        // is empty.
        return this.EventList;
    }
}
