/*
 * Shows a dialog whose list walks a three-level tree of points, events and results taken from the
 * service's check data, and lets the user tick results. On OK it sends the ticked results back
 * through the service. The same dialog also lists the outcome of such an upload. ShowCheckView
 * picks the mode, loads the data and calls showAlertDialog, which builds the dialog once and
 * reuses it. The adapter, the item click listener and the back button all read and change the
 * shared show_type level and the current point, event and result fields, then call
 * notifyDataSetChanged to redraw.
 */
package com.jaltatix.function.check;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class CheckView {

    /**
     * Public modes passed to ShowCheckView: a checklist the user fills in, or the list of
     * per-result outcomes returned after an upload.
     */
    public static final int SHOW_CHECK = 0;
    public static final int SHOW_UPDATEEVENTRESULT = 1;

    /**
     * Private list levels inside the dialog; the first three are steps within check mode, and
     * SHOW_UpdateEventResult is used only in upload-result mode.
     */
    private static final int SHOW_PointList = 0;
    private static final int SHOW_EventList = 1;
    private static final int SHOW_ResultList = 2;
    private static final int SHOW_UpdateEventResult = 3;

    /**
     * Static, so the mode is shared by every instance and kept between openings; ShowCheckView
     * overwrites it on each call, and the OK handler reads it to decide whether to upload.
     */
    private static int SHOW_TYPE = SHOW_CHECK;

    private MainView mainView; //主页面
    private Handler handler;
    private PocService service;

    private View Dialog_checkView;
    private AlertDialog AlertDialog_checkView;
    private Button Button_back;
    private Button Button_cancel;
    private Button Button_ok;
    private ListView ListView_check;
    private CheckListAdapter checkListAdapter;

    private TextView TextView_main; //控件 主标题
    private TextView TextView_subhead;
    private TextView TextView_time;

    private Gson gson = new Gson();

    private List<Point> PointList; //多个节点
    /**
     * Shared empty list given to the placeholder event, so the upload loop finds no results under
     * it.
     */
    private List<Result> emptyResultList = new ArrayList<Result>();
    private Event emptyEvent;
    /**
     * The point whose events or results are on screen; getView reads it for the dialog header, so
     * it must be set before show_type moves past SHOW_PointList.
     */
    private Point showPoint; //当前显示的节点
    private List<Event> EventList; //多个事件
    private Event showEvent;
    private List<Result> ResultList; //多个结果

    private List<UpdateEventResult.UpdateResult> updateResultsList;

    /**
     * Current list level; getCount, getItem, getView, the click listener and the back button all
     * branch on it.
     */
    private int show_type = SHOW_PointList;

    private static String TAG = "CheckView";

    Drawable Drawable_Left_patrol;
    Drawable Drawable_Left_patrol_gray;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    //构造方法
    public CheckView(MainView mainView, PocService service, Handler handler) {
        this.mainView = mainView;
        this.service = service;
        this.handler = handler;

        // Dialog_checkView
        Dialog_checkView = mainView.getLayoutInflater().inflate(R.layout.dialog_checkpoint, null);
        /* 主标题、副标题 等控件 */
        TextView_main = (TextView) Dialog_checkView.findViewById(R.id.TextView_main);
        TextView_subhead = (TextView) Dialog_checkView.findViewById(R.id.TextView_subhead);
        TextView_time = (TextView) Dialog_checkView.findViewById(R.id.TextView_time);

        ListView_check = (ListView) Dialog_checkView.findViewById(R.id.ListView_check);
        ListView_check.setFocusable(true);
        ListView_check.setFocusableInTouchMode(true);

        checkListAdapter = new CheckListAdapter();
        // Empty header and footer views shift the positions passed to onItemClick by one, which is
        // why the click listener reads each row's tag instead of using the position.
        ListView_check.addHeaderView(new View(MainView.Self));
        ListView_check.addFooterView(new View(mainView));
        ListView_check.setAdapter(checkListAdapter);
        ListView_check.setOnItemClickListener(new CheckListItemClickListener()); //监听事件

        // Placeholder row used when a point has no events: it has empty text and an empty result
        // list, so clicking it does not open a result level.
        emptyEvent = new Event();
        emptyEvent.setEventMsg("");
        emptyEvent.setResultList(emptyResultList);

        // setCompoundDrawables draws with the bounds already set on a drawable, so both header
        // icons are sized here once to a 20dp square.
        int dp20 = mainView.getResources().getDimensionPixelOffset(R.dimen.dp20);
        Drawable_Left_patrol = mainView.getResources().getDrawable(R.drawable.patrol);
        Drawable_Left_patrol.setBounds(0, 0, dp20, dp20);
        Drawable_Left_patrol_gray = mainView.getResources().getDrawable(R.drawable.patrol_gray);
        Drawable_Left_patrol_gray.setBounds(0, 0, dp20, dp20);
    }

    /**
     * Creates the dialog only on the first call and reuses it afterwards; the button setup below
     * runs each time the dialog is shown again.
     */
    public void showAlertDialog() {
        if (AlertDialog_checkView == null) {
            Log.d(TAG, "showAlertDialog AlertDialog_showCheck == null");
            AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
            builder.setView(Dialog_checkView);
            // With cancelable off, the dialog closes only through its OK or Cancel buttons.
            builder.setCancelable(false); //弹框不能使用后退功能关闭

            builder.setPositiveButton(service.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog_checkView.dismiss();
                    // OK uploads only in check mode; in upload-result mode it just closes the
                    // dialog.
                    if (SHOW_TYPE == SHOW_CHECK) uploadCheckEvent(); //点击OK后上传事件
                }
            });
            builder.setNegativeButton(service.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog_checkView.dismiss();
                }
            });
            AlertDialog_checkView = builder.create();
            AndroidUtil.setAlertDialogWindow(AlertDialog_checkView);
        }

        // Buttons are looked up after show(), once the dialog has created them, and are set up
        // again on every opening.
        if (!AlertDialog_checkView.isShowing()) {
            AlertDialog_checkView.show();
            AndroidUtil.setAlertDialogButton(AlertDialog_checkView);

            // The neutral button slot is used as a back button that steps up one list level in
            // place.
            Button_back = AlertDialog_checkView.getButton(AlertDialog.BUTTON_NEUTRAL);
            Button_back.setText(service.getString(R.string.Return));
            Button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick:" + gson.toJson(service.getJsonCheck()));
                    if (show_type == SHOW_ResultList) {
                        show_type = SHOW_EventList;
                        // With a single point, ShowCheckView skipped the point level, so the event
                        // level is the top and the back button is hidden again.
                        if (PointList.size() == 1)
                            Button_back.setVisibility(View.INVISIBLE);
                        checkListAdapter.notifyDataSetChanged();
                    } else if (show_type == SHOW_EventList) {
                        show_type = SHOW_PointList;
                        Button_back.setVisibility(View.INVISIBLE);
                        checkListAdapter.notifyDataSetChanged();
                    } else if (show_type == SHOW_PointList) {
                        Button_back.setVisibility(View.INVISIBLE);
                        checkListAdapter.notifyDataSetChanged();
                    }
                }
            });
            Button_back.setVisibility(View.INVISIBLE);

            Button_cancel = AlertDialog_checkView.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button_ok = AlertDialog_checkView.getButton(AlertDialog.BUTTON_POSITIVE);
            // OK stays disabled for 2000 ms after the dialog appears and is enabled only if the
            // dialog is still open by then.
            Button_ok.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AlertDialog_checkView.isShowing())
                        Button_ok.setEnabled(true);
                }
            }, 2000);

            // Upload-result mode offers only OK.
            if (SHOW_TYPE == SHOW_UPDATEEVENTRESULT) Button_cancel.setVisibility(View.GONE);
            else Button_cancel.setVisibility(View.VISIBLE);

            if (!mainView.isBigScreen()) {
                // 非大屏时去掉按钮内边距
                AndroidUtil.setButtonPadding(Button_back, 0, 0, 0, 0);
                AndroidUtil.setButtonPadding(Button_cancel, 0, 0, 0, 0);
                AndroidUtil.setButtonPadding(Button_ok, 0, 0, 0, 0);
            }
        }
    }

    public void uploadCheckEvent() {
        String reString = "";
        // Only call this after ShowCheckView(SHOW_CHECK) has loaded a PointList. An empty list
        // sends nothing, and a null list throws a NullPointerException.
        if (PointList.isEmpty()) return;
        // Every entry in one upload shares this single time string.
        String Time = PointList.get(0).getTime(); //确定一次事件的时间，由第一个节点的时间决定
        int checkCount = 0;
        // Walks every point, event and result and adds each result whose status is 1 as
        // "pointId,eventId,resultId|". For example, result 2 ticked under event 1 of point 1 gives
        // "1,1,2|". The placeholder event adds nothing because its result list is empty.
        for (int i = 0; i < PointList.size(); i++) {
            String point_id = String.valueOf(PointList.get(i).getId());
            List<Event> tmpEventList = PointList.get(i).getEventList();
            for (int j = 0; j < tmpEventList.size(); j++) {
                String event_id = String.valueOf(tmpEventList.get(j).getId());
                List<Result> tmpResultList = tmpEventList.get(j).getResultList();
                for (int k = 0; k < tmpResultList.size(); k++) {
                    if (tmpResultList.get(k).getStatus() == 1) { //1表示选中状态
                        checkCount++;
                        String result_id = String.valueOf(tmpResultList.get(k).getId());
                        reString += point_id + "," + event_id + "," + result_id + "|";
                    }
                }
            }
        }

        Log.d(TAG, "uploadCheckEvent checkCount" + checkCount + " ,Time:" + Time + ",reString:" + reString);
        // Nothing is sent when no result is ticked.
        if (checkCount > 0) {
            service.uploadCheckEvent(Time, reString);
        }
    }

    /**
     * 显示两种内容之一：节点事件列表，或上传事件返回的结果
     *
     * @param showType SHOW_CHECK 或 SHOW_UPDATEEVENTRESULT
     */
    public void ShowCheckView(int showType) {
        // The mode is stored before loading, so the adapter switches mode even when the early
        // returns below skip showing the dialog.
        SHOW_TYPE = showType;
        if (showType == SHOW_CHECK) {
            //		check 中是所有 Point、Event、Result
            PointList = service.getJsonCheck().getPointList();
            // Without a point list the list is refreshed to empty and no dialog is shown.
            if (PointList == null) {
                checkListAdapter.notifyDataSetChanged();
                return;
            }
            show_type = SHOW_PointList;
            //		如果节点只有一个自动进入第二层
            if (PointList.size() == 1) {
                showPoint = PointList.get(0);
                EventList = showPoint.getEventList();
                TextView_main.setVisibility(View.VISIBLE);
                TextView_subhead.setVisibility(View.VISIBLE);
                TextView_time.setVisibility(View.VISIBLE);
                TextView_time.setText(showPoint.getTime());
                TextView_main.setText(showPoint.getName());
                TextView_subhead.setText(showPoint.getResultMsg());
                show_type = SHOW_EventList;
            }
            showAlertDialog();
        } else if (showType == SHOW_UPDATEEVENTRESULT) {
            // In upload-result mode the outcome list replaces the list content, and show_type
            // moves to the outcome level.
            updateResultsList = service.getUpdateEventResult().getUpdateResultList();
            if (updateResultsList == null) {
                checkListAdapter.notifyDataSetChanged();
                return;
            }
            show_type = SHOW_UpdateEventResult;
            showAlertDialog();
        }
        // Redraws the list for the new mode and level once the dialog is shown.
        checkListAdapter.notifyDataSetChanged();
    }

    /**
     * Treats the input as seconds since the epoch and multiplies by 1000 for milliseconds; for
     * example "60" formats the instant 60000 ms after the epoch. Any parse failure is printed and
     * gives an empty string.
     */
    private String stampToDate(String str_time) {
        String res = "";
        try {
            long lt = Long.valueOf(str_time) * 1000;
            res = dateFormat.format(lt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    class CheckListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count is zero unless the list for the current mode and level exists.
            int count = 0;
            if (SHOW_TYPE == SHOW_CHECK && PointList != null) {
                if (show_type == SHOW_PointList && PointList != null) {
                    count = PointList.size();
                } else if (show_type == SHOW_EventList && EventList != null) {
                    // An empty event list gets the placeholder event appended so the level shows
                    // one blank row; EventList is the point's own list, so the point keeps the
                    // placeholder afterwards.
                    if (EventList.size() == 0) EventList.add(emptyEvent);
                    count = EventList.size();
                } else if (show_type == SHOW_ResultList && ResultList != null) {
                    count = ResultList.size();
                }
            } else if (SHOW_TYPE == SHOW_UPDATEEVENTRESULT
                    && updateResultsList != null) {
                count = updateResultsList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            if (show_type == SHOW_PointList) {
                if (PointList != null) return PointList.get(position);
            } else if (show_type == SHOW_EventList) {
                if (EventList != null) return EventList.get(position);
            } else if (show_type == SHOW_ResultList) {
                if (ResultList != null) return ResultList.get(position);
            } else if (show_type == SHOW_UpdateEventResult) {
                if (updateResultsList != null) return updateResultsList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = null;

            // Recycled row views are reused, so every branch below resets the icon, text and tag,
            // and the checkbox is hidden first and shown again only at the result level.
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(R.layout.item_checkpoint, parent, false);
            }

            final ImageView ImageView_icon = (ImageView) convertView.findViewById(R.id.ImageView_icon);
            TextView TextView_name = (TextView) convertView.findViewById(R.id.TextView_name);

            CheckBox checker = (CheckBox) convertView.findViewById(R.id.checker);
            checker.setVisibility(View.GONE);

            // Besides the row, each branch also sets the dialog header for its level, so the
            // header follows the level even when only the rows are redrawn.
            if (show_type == SHOW_PointList) {
                TextView_main.setVisibility(View.GONE);
                TextView_subhead.setVisibility(View.GONE);
                TextView_time.setVisibility(View.GONE);

                name = PointList.get(position).getName();
                ImageView_icon.setImageResource(R.drawable.patrol);
                convertView.setTag(PointList.get(position)); //存入当前节点
            } else if (show_type == SHOW_EventList) {
                TextView_main.setVisibility(View.VISIBLE);
                TextView_subhead.setVisibility(View.VISIBLE);
                TextView_time.setVisibility(View.VISIBLE);
                TextView_time.setText(stampToDate(showPoint.getTime()));
                TextView_main.setText(showPoint.getName());
                TextView_subhead.setText(showPoint.getResultMsg());

                name = EventList.get(position).getEventMsg();
                // This is read after the placeholder may have been added. A point whose only event
                // is the placeholder therefore gets the gray icon.
                if (showPoint.getEventList().size() > 0 && showPoint.getEventList().get(0) != emptyEvent)
                    TextView_main.setCompoundDrawables(Drawable_Left_patrol, null, null, null);
                else
                    TextView_main.setCompoundDrawables(Drawable_Left_patrol_gray, null, null, null);

                // Events with results to choose from get the normal icon; events without any get
                // the gray one.
                if (EventList.get(position).getResultList().size() > 0)
                    ImageView_icon.setImageResource(R.drawable.event);
                else
                    ImageView_icon.setImageResource(R.drawable.event_gray);
                convertView.setTag(EventList.get(position)); //存入当前事件
            } else if (show_type == SHOW_ResultList) {
                checker.setVisibility(View.VISIBLE);
                TextView_main.setVisibility(View.VISIBLE);
                TextView_subhead.setVisibility(View.VISIBLE);
                TextView_time.setVisibility(View.VISIBLE);

                ImageView_icon.setImageResource(R.drawable.result);
                TextView_time.setText(stampToDate(showPoint.getTime()));
                TextView_main.setText(showPoint.getName());
                TextView_main.setCompoundDrawables(Drawable_Left_patrol, null, null, null);
                TextView_subhead.setText(showEvent.getEventMsg());

                Result result = ResultList.get(position);

                // The checkbox mirrors the stored status, so a recycled row always shows the
                // result's own selection.
                if (result.getStatus() == 1) {
                    checker.setChecked(true);
                } else {
                    checker.setChecked(false);
                }

                name = result.getMsg();
                convertView.setTag(result); //存入当前结果
            } else if (show_type == SHOW_UpdateEventResult) {
                TextView_main.setVisibility(View.GONE);
                TextView_subhead.setVisibility(View.GONE);
                TextView_time.setVisibility(View.GONE);

                ImageView_icon.setImageResource(R.drawable.result);
                UpdateEventResult.UpdateResult updateResult = updateResultsList.get(position);
                // Looks up names by id in the current check data; a key that is not found comes
                // back null and prints as "null" in the text.
                Map<String, String> map = JsonCheck.getNames(
                        service.getJsonCheck(),
                        updateResult.getPointId(),
                        updateResult.getEventId(),
                        updateResult.getResultId()
                );

                // Row text such as "A -> B -> C : " plus the success text when statusId is 0; any
                // other status leaves the text ending in " : ".
                name = map.get("point") + " -> " + map.get("event") + " -> " + map.get("result") + " : ";
                if (updateResult.getStatusId() == 0 ) {
                    name += service.getString(R.string.success);
                }
                // The tag lets the click listener and getItem return the object behind a row
                // without using the adjusted position.
                convertView.setTag(updateResult); //存入当前上传结果
            }

            TextView_name.setText(name);
            return convertView;
        }
    }

    /**
     * 点击列表项：按当前层级进入下一层，或在结果层切换选中状态
     */
    public class CheckListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            // Each level moves one step down using the object stored as the row's tag; any
            // exception is caught and logged, so a bad click leaves the level unchanged.
            try {
                if (show_type == SHOW_PointList) {
                    showPoint = (Point) item.getTag();
                    EventList = showPoint.getEventList();
                    TextView_main.setVisibility(View.VISIBLE);
                    TextView_subhead.setVisibility(View.VISIBLE);
                    TextView_time.setVisibility(View.VISIBLE);
                    TextView_time.setText(showPoint.getTime());
                    TextView_main.setText(showPoint.getName());
                    TextView_subhead.setText(showPoint.getResultMsg());
                    show_type = SHOW_EventList;
                    Button_back.setVisibility(View.VISIBLE);
                    checkListAdapter.notifyDataSetChanged();
                } else if (show_type == SHOW_EventList) {
                    showEvent = (Event) item.getTag();
                    ResultList = showEvent.getResultList();

                    // Events without results, such as the placeholder, keep the list at the event
                    // level and only redraw it.
                    if (ResultList != null && ResultList.size() > 0) {
                        show_type = SHOW_ResultList;
                        Button_back.setVisibility(View.VISIBLE);
                    }
                    checkListAdapter.notifyDataSetChanged();
                }
                else if (show_type == SHOW_ResultList) {
                    CheckBox checker = (CheckBox) item.findViewById(R.id.checker);
                    Result result = (Result) item.getTag();

                    // Toggles the checkbox and the Result status together; uploadCheckEvent reads
                    // only the status, so the stored value is what gets sent.
                    if (checker.isChecked()) { //如果checker控件为选中状态
                        checker.setChecked(false);
                        result.setStatus(0); //结果状态，0无操作，1表示选中
                    } else {
                        checker.setChecked(true);
                        result.setStatus(1);
                    }
                }
            } catch (Exception e) {
                Log.e("onItemClick", e.getMessage());
            }
        }
    }
}
