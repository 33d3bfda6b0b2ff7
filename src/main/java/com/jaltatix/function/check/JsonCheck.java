/*
 * Holds the root of the check data: a list of points with a remarks string, plus a sample JSON
 * text in the same shape. getNames turns a point, event and result id into display names by
 * searching the tree level by level through three private finders. Each finder does a linear scan
 * and returns the first item whose id matches, or null, and getNames stops at the first level that
 * cannot be matched.
 */
package com.jaltatix.function.check;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器发来的节点 json 类
 */
public class JsonCheck {

    /**
     * 节点 列表
     */
    private List<Point> PointList;

    /**
     * 备注
     */
    private String Remarks;

    /**
     * 测试用的 json 数据
     */
    public static String ttString = "{\n" +
            "    \"PointList\": [\n" +
            "        {\n" +
            "            \"Id\": 1,\n" +
            "            \"Name\": \"样例NFC测试点1\",\n" +
            "            \"ResultMsg\": \"计划内巡更\",\n" +
            "            \"Time\": \"2018-12-12 09:27:15\",\n" +
            "            \"EventList\": [\n" +
            "                {\n" +
            "                    \"Id\": 1,\n" +
            "                    \"PointId\": 1,\n" +
            "                    \"EventMsg\": \"检测门有没有锁好\",\n" +
            "                    \"ResultList\": [\n" +
            "                        {\n" +
            "                            \"Id\": 1,\n" +
            "                            \"Msg\": \"已锁好\",\n" +
            "                            \"Status\": 0,\n" +
            "                            \"Time\": \"\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"Id\": 2,\n" +
            "                            \"Msg\": \"未锁好\",\n" +
            "                            \"Status\": 0,\n" +
            "                            \"Time\": \"\"\n" +
            "                        }\n" +
            "                    ]\n" +
            "                }\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Remarks\": \"\"\n" +
            "}";


    public void setPointList(List<Point> PointList) {
        this.PointList = PointList;
    }

    public List<Point> getPointList() {
        // Returns the stored list itself, so changes made through it show up in this object.
        return this.PointList;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }

    public String getRemarks() {
        return this.Remarks;
    }

    /**
     * 根据 ID 查找节点、事件、结果的名称，键为 point、event、result
     */
    public static Map<String, String> getNames(JsonCheck jsonCheck, int pointID, int eventID, int resultID) {
        // The map gets keys in order point, event, result, and only for the levels found before
        // the first miss. For example, a known point id with an unknown event id gives a map
        // holding only "point".
        Map<String, String> nameMap = new HashMap<>();

        // A null jsonCheck or point list also counts as not found here.
        Point point = findPoint(jsonCheck, pointID);
        if (point != null) {
            nameMap.put("point", point.getName());
        } else {
            return nameMap;
        }

        // findEvent and findResult are reached only with a non-null point or event, because each
        // earlier miss returns first.
        Event event = findEvent(point, eventID);
        if (event != null) {
            nameMap.put("event", event.getEventMsg());
        } else {
            return nameMap;
        }

        Result result = findResult(event, resultID);
        if (result != null) {
            nameMap.put("result", result.getMsg());
        }
        return nameMap;
    }

    /**
     * Linear scan of the point list; with duplicate ids the earliest point wins.
     */
    private static Point findPoint(JsonCheck jsonCheck, int pointID) {
        if (jsonCheck == null || jsonCheck.getPointList() == null)
            return null;

        for (int i = 0; i < jsonCheck.getPointList().size(); i++) {
            if (pointID == jsonCheck.getPointList().get(i).getId()) {
                return jsonCheck.getPointList().get(i);
            }
        }
        return null;
    }

    private static Event findEvent(Point point, int eventID) {
        // A point with no event list matches nothing.
        if (point.getEventList() == null)
            return null;

        for (int i = 0; i < point.getEventList().size(); i++) {
            if (point.getEventList().get(i).getId() == eventID) {
                return point.getEventList().get(i);
            }
        }
        return null;
    }

    private static Result findResult(Event event, int resultID) {
        // An event with no result list matches nothing; otherwise the first result with the id is
        // returned.
        if (event.getResultList() == null)
            return null;

        for (int i = 0; i < event.getResultList().size(); i++) {
            if (event.getResultList().get(i).getId() == resultID) {
                return event.getResultList().get(i);
            }
        }
        return null;
    }
}
