/*
 * Turns a time string and a result string into a list of parsed records. The result string holds
 * records separated by "|", each record four comma-separated integers. The constructor splits it
 * and builds one inner UpdateResult per record, and each UpdateResult parses its own fields. The
 * getters hand back the stored time and the list field itself.
 */
package com.jaltatix.function.check;

import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UpdateEventResult {
    private String time;
    private List<UpdateResult> updateResultList;

    public UpdateEventResult(String time, String resultStr) {
        super();
        updateResultList = new ArrayList<UpdateResult>();

        Log.d("UpdateEventResult: ", "time:"+time+"  resultStr:"+resultStr);
        //2,2,2,2|2,3,3,3
        this.time = time;
        // split takes a regex, so the pipe is escaped. "2,2,2,2|2,3,3,3" gives two records, an
        // empty string gives one empty record whose fields stay 0, and a null resultStr throws
        // here.
        String[] tmpData = resultStr.split("\\|");
        for (int i = 0; i < tmpData.length; i++) {
            UpdateResult one = new UpdateResult(tmpData[i]);
            updateResultList.add(one);
        }
    }

    public String getTime() {
        return time;
    }

    public List<UpdateResult> getUpdateResultList() {
        return updateResultList;
    }

    public class UpdateResult {
        private int pointId;
        private int eventId;
        private int resultId;
        private int statusId;

        public UpdateResult(String str) {
            Log.d("UpdateEventResult: ", str);//2,2,2,2
            String[] tmp = str.split(",");
            // Only a record with exactly four parts is parsed; any other count leaves all four
            // fields at 0, and a non-numeric part throws NumberFormatException.
            if (tmp.length == 4) {
                this.pointId = Integer.valueOf(tmp[0]);
                this.eventId = Integer.valueOf(tmp[1]);
                this.resultId = Integer.valueOf(tmp[2]);
                this.statusId = Integer.valueOf(tmp[3]);
            }
        }

        public int getEventId() {
            return eventId;
        }

        public int getPointId() {
            return pointId;
        }

        public int getResultId() {
            return resultId;
        }

        public int getStatusId() {
            return statusId;
        }


        public void setPointId(int pointId) {
            this.pointId = pointId;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public void setResultId(int resultId) {
            this.resultId = resultId;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }

        @Override
        public String toString() {
            String str = String.valueOf(pointId);
            str += " " + eventId;
            str += " " + resultId;
            return str;
        }
    }


}
