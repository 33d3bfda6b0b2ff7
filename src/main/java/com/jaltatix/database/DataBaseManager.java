/*
 * Stores and reads chat messages in the single SQLite table tab_message through one shared
 * instance that getInstance creates on first use. The constructor opens the database through
 * MySQLiteOpenHelper, which creates or upgrades the table, and then trims voice rows (contentType
 * 2) to 1000. Each reader runs a query and copies every column of each row into a MyMessage. It
 * either returns that one message or fills a list the caller passes in, after clearing it. Writers
 * insert, update or delete rows by id, account (myId), peer (otherId) or group (groupId), and
 * addMessage also removes the oldest voice rows before storing a new voice message.
 */
package com.jaltatix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

public class DataBaseManager {
	/**
	 * Database file name handed to the helper; changing it opens a different, empty database.
	 */
	private static final String DB_NAME = "com.jaltatix";
	/**
	 * Passed to the helper; when the stored version is lower, opening the database runs
	 * MySQLiteOpenHelper.onUpgrade before any query here.
	 */
	private static final int DB_VERSION = 9;
	/**
	 * Single writable handle opened in the constructor and used by every query and write in this
	 * class.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Shared instance built lazily by getInstance.
	 */
	private static DataBaseManager dataBaseManager;
	/**
	 * Used only for the low-memory check in addMessage.
	 */
	private Context context;

	private DataBaseManager(Context context) {
		MySQLiteOpenHelper sqLiteOpenHelper = new MySQLiteOpenHelper(context,
				DB_NAME, null, DB_VERSION);
		// getWritableDatabase creates or upgrades the table as needed, so the trim that follows
		// can already query it.
		sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
		this.context = context;
		limitVoiceCount(1000);
	}

	/**
	 * Deletes the oldest voice rows, lowest id first, until at most maxSaveVoices remain, counting
	 * voice rows of every account. With 1005 voice rows and a limit of 1000, deleteCount is 5 and
	 * the five lowest ids go; with 990 rows nothing is deleted.
	 */
	public void limitVoiceCount(int maxSaveVoices) {
		int voiceCount =getVoiceMessageCount();
		int deleteCount=voiceCount-maxSaveVoices;
		if(deleteCount>0){
			deleteFirstVoiceMessage(deleteCount);
		}
	}

	/**
	 * Returns the one shared manager, building it on the first call; the context given on that
	 * first call is the one kept, and contexts passed later are ignored.
	 */
	public static DataBaseManager getInstance(Context context) {
		if (dataBaseManager == null) {
			dataBaseManager = new DataBaseManager(context);
		}
		return dataBaseManager;
	}

	/**
	 * Inserts one message and returns its new row id, or -1 when the insert fails or throws;
	 * errors are logged, not rethrown.
	 */
	public long addMessage(MyMessage myMessage) {
		long result = -1;
		// For a voice message, makes room first: one oldest voice row goes when 1000 or more are
		// stored across all accounts, and one more when the device reports low memory, so up to
		// two rows may be removed per call.
		if(myMessage.getContentType()==2){
			if(getVoiceMessageCount()>=1000){
				deleteFirstVoiceMessage();
			}
			if(AndroidUtil.isLowMemory(context)){
				deleteFirstVoiceMessage();
			}
		}
		try {
			if (myMessage != null) {
				ContentValues values = new ContentValues();
				values.put("otherId", myMessage.getOtherId());
				values.put("myId", myMessage.getMyId());
				values.put("groupId", myMessage.getGroupId());
				values.put("type", myMessage.getType());
				values.put("time", myMessage.getTime());
				values.put("otherName", myMessage.getOtherName());
				values.put("groupName", myMessage.getGroupName());
				values.put("message", myMessage.getMessage());
				values.put("data", myMessage.getData());
				values.put("contentType", myMessage.getContentType());
				values.put("uriString", myMessage.getUriString());
				values.put("state", myMessage.getState());
				values.put("format", myMessage.getFormat());
				// Every column but id is written; id comes from the autoincrement key, which the
				// voice trimming relies on for age order.
				result = sqLiteDatabase.insert("tab_message", null, values);
			}
		} catch (Exception e) {
			Log.e("addMessage", e.getMessage());
		}
		return result;
	}

	/**
	 * Loads one row by primary key into a MyMessage, copying every column.
	 */
	public MyMessage getMessage(long id) {
		MyMessage message = null;
		String[] selectionArgs = { id + "" };
		Cursor cursor = sqLiteDatabase.query("tab_message", null, "id = ?",
				selectionArgs, null, null, null);
		// Returns null when no row has this id. The cursor is closed before returning.
		if (cursor.moveToFirst()) {
			message = new MyMessage();
			message.setId(cursor.getInt(cursor.getColumnIndex("id")));
			message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
			message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
			message.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
			message.setType(cursor.getInt(cursor.getColumnIndex("type")));
			message.setTime(cursor.getString(cursor.getColumnIndex("time")));
			message.setOtherName(cursor.getString(cursor
					.getColumnIndex("otherName")));
			message.setGroupName(cursor.getString(cursor
					.getColumnIndex("groupName")));
			message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
			message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
			message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
			message.setState(cursor.getInt(cursor.getColumnIndex("state")));
			message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
		}
		cursor.close();
		return message;
	}

	/**
	 * Fills messages with this account's one-to-one rows with userId; groupId=0 keeps group rows
	 * out. The list is cleared first, so on a query error it holds only the rows read before the
	 * failure, and the finally block still closes the cursor.
	 */
	public void getUserMessages(ArrayList<MyMessage> messages,long myId, long userId) {
		messages.clear();
		String sql = GetUserMessages;
		Cursor cursor = null;
		try {
			String[] selectionArgs = { myId + "", userId + "" };
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				MyMessage message = new MyMessage();
				message.setId(cursor.getInt(cursor.getColumnIndex("id")));
				message.setOtherId(cursor.getLong(cursor
						.getColumnIndex("otherId")));
				message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
				message.setGroupId(cursor.getInt(cursor
						.getColumnIndex("groupId")));
				message.setType(cursor.getInt(cursor.getColumnIndex("type")));
				message.setTime(cursor.getString(cursor.getColumnIndex("time")));
				message.setOtherName(cursor.getString(cursor
						.getColumnIndex("otherName")));
				message.setGroupName(cursor.getString(cursor
						.getColumnIndex("groupName")));
				message.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
				message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
				message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Fills messages with this account's rows for one group, with the same clear-then-fill and
	 * error handling as getUserMessages.
	 */
	public void getGroupMessages(ArrayList<MyMessage> messages,long myId, long groupId) {
		messages.clear();
		String sql = GetGroupMessages;
		Cursor cursor = null;
		try {
			String[] selectionArgs = { myId + "", groupId + "" };
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				MyMessage message = new MyMessage();
				message.setId(cursor.getInt(cursor.getColumnIndex("id")));
				message.setOtherId(cursor.getLong(cursor
						.getColumnIndex("otherId")));
				message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
				message.setGroupId(cursor.getLong(cursor
						.getColumnIndex("groupId")));
				message.setType(cursor.getInt(cursor.getColumnIndex("type")));
				message.setTime(cursor.getString(cursor.getColumnIndex("time")));
				message.setOtherName(cursor.getString(cursor
						.getColumnIndex("otherName")));
				message.setGroupName(cursor.getString(cursor
						.getColumnIndex("groupName")));
				message.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
				message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
				message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private static final String GetUserMessages = "select * from tab_message where myId=? and otherId=? and groupId=0";

	private static final String GetGroupMessages = "select * from tab_message where myId=? and groupId=?";

	/**
	 * Builds a conversation list. The inner union picks, for this account, the highest id per
	 * otherId among one-to-one rows (groupId=0) and the highest id per groupId among group rows,
	 * and the join fetches those full rows newest first. Example: rows 5 and 9 with otherId 7 and
	 * row 12 in group 3 give row 12, then row 9.
	 */
	private static final String GetSortMessages = "select * from tab_message m join (select max(id) id from tab_message where myId=? and groupId=0 group by otherId union select max(id) id from tab_message where myId=? and groupId>0 group by groupId) mid on m.id=mid.id order by m.id desc";

	public void getSortMessages(ArrayList<MyMessage> messages,long myId) {
		messages.clear();
		String sql = GetSortMessages;
		Cursor cursor = null;
		try {
			// myId is passed twice because each half of the union has its own placeholder.
			String[] selectionArgs = { myId + "", myId + "" };
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				MyMessage message = new MyMessage();
				message.setId(cursor.getInt(cursor.getColumnIndex("id")));
				message.setOtherId(cursor.getLong(cursor
						.getColumnIndex("otherId")));
				message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
				message.setGroupId(cursor.getInt(cursor
						.getColumnIndex("groupId")));
				message.setType(cursor.getInt(cursor.getColumnIndex("type")));
				message.setTime(cursor.getString(cursor.getColumnIndex("time")));
				message.setOtherName(cursor.getString(cursor
						.getColumnIndex("otherName")));
				message.setGroupName(cursor.getString(cursor
						.getColumnIndex("groupName")));
				message.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
				message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
				message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Removes every row stored for this account, of every type and conversation.
	 */
	public void deleteMessages(long myId) {
		String sql = "myId=?";
		String[] whereArgs = { myId + "" };
		sqLiteDatabase.delete("tab_message", sql, whereArgs);
	}

	/**
	 * Removes this account's rows for one group.
	 */
	public void deleteGroupMessages(long groupId, long myId) {
		String sql = "groupId=? and myId=?";
		String[] whereArgs = { groupId + "", myId + "" };
		sqLiteDatabase.delete("tab_message", sql, whereArgs);
	}

	/**
	 * Removes this account's rows with one peer; groupId is not tested, so group rows carrying
	 * that otherId are removed too.
	 */
	public void deleteUserMessages(long otherId, long myId) {
		String sql = "otherId=? and myId=?";
		String[] whereArgs = { otherId + "", myId + "" };
		sqLiteDatabase.delete("tab_message", sql, whereArgs);
	}

	/**
	 * Returns the voice message at position index counting back from the newest (index 0), or null
	 * when the account has none. With 3 matching rows, index 5 becomes 2.
	 */
	public MyMessage getVoiceMessage(int index,long myId) {
		MyMessage message = null;
		// The count covers only this account's voice messages with otherId>0, matching the query
		// below, so the clamp points at the oldest of those rows.
		int voiceMessageCount = 0;
		Cursor countCursor = sqLiteDatabase.rawQuery("select count(*) from tab_message where contentType=2 and myId=? and otherId>0",
				new String[] { String.valueOf(myId) });
		if (countCursor.moveToFirst()) {
			voiceMessageCount = countCursor.getInt(0);
		}
		countCursor.close();
		if (voiceMessageCount == 0)
			return message;
		if (index >= voiceMessageCount) {
			index = voiceMessageCount - 1;
		}
		// The limit index,1 clause skips index rows of the newest-first list and takes the next
		// one.
		String sql = "select * from tab_message where contentType=2 and myId="
				+ myId + " and otherId>0 order by id desc limit " + index
				+ ",1";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			message = new MyMessage();
			message.setId(cursor.getInt(cursor.getColumnIndex("id")));
			message.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
			message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
			message.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
			message.setType(cursor.getInt(cursor.getColumnIndex("type")));
			message.setTime(cursor.getString(cursor.getColumnIndex("time")));
			message.setOtherName(cursor
					.getString(cursor.getColumnIndex("otherName")));
			message.setGroupName(cursor
					.getString(cursor.getColumnIndex("groupName")));
			message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
			message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
			message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
			message.setState(cursor.getInt(cursor.getColumnIndex("state")));
			message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
		}
		cursor.close();
		return message;
	}

	/**
	 * Counts voice rows of one account, in any conversation.
	 */
	public int getVoiceMessageCount(long myId) {
		int result = 0;
		String sql = "select count(*) from tab_message where myId="+myId+" and contentType=2";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Counts voice rows of all accounts; the 1000-row cap in the constructor and addMessage uses
	 * this total.
	 */
	public int getVoiceMessageCount() {
		int result = 0;
		String sql = "select count(*) from tab_message where contentType=2";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Deletes the voice row found by getFirstVoiceMessageId; when none exists that id is 0, which
	 * no autoincrement row has, so nothing is deleted.
	 */
	public void deleteFirstVoiceMessage() {
		int firstId = getFirstVoiceMessageId();
		String sql = "id=?";
		String[] whereArgs = { firstId + "" };
		sqLiteDatabase.delete("tab_message", sql, whereArgs);
	}

	/**
	 * Returns the id of one voice row, or 0 when there are no voice rows.
	 */
	public int getFirstVoiceMessageId() {
		int result = 0;
		String sql = "select id from tab_message where contentType=2 limit 0,1";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Overwrites every column but id of the row whose id matches message.getId(). Returns -1 only
	 * for a null message; otherwise it returns 0, also when the update throws, since the exception
	 * is dropped.
	 */
	public long updateMessage(MyMessage message) {
		long result = -1;
		if (message != null) {
			try {
				ContentValues values = new ContentValues();
				String sql = "id=?";
				String[] whereArgs = { String.valueOf(message.getId()) };
				values.put("otherId", message.getOtherId());
				values.put("myId", message.getMyId());
				values.put("groupId", message.getGroupId());
				values.put("type", message.getType());
				values.put("time", message.getTime());
				values.put("otherName", message.getOtherName());
				values.put("groupName", message.getGroupName());
				values.put("message", message.getMessage());
				values.put("data", message.getData());
				values.put("contentType", message.getContentType());
				values.put("uriString", message.getUriString());
				values.put("state", message.getState());
				values.put("format", message.getFormat());
				sqLiteDatabase.update("tab_message", values, sql, whereArgs);
			} catch (Exception e) {
			}
			result = 0;
		}
		return result;
	}

	/**
	 * Moves every row whose state is 1, 2, 3 or 6 to state 4 in one statement, across all
	 * accounts; errors are ignored.
	 */
	public void updateUploadFailedMessages() {
		try {
			sqLiteDatabase
					.execSQL("update tab_message set state=4 where state in(1,2,3,6)");
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes one row by primary key; an id that no row has deletes nothing.
	 */
	public void deleteMessage(long id) {
		String sql = "id=?";
		String[] whereArgs = { id + "" };
		sqLiteDatabase.delete("tab_message", sql, whereArgs);
	}

	/**
	 * Fills messages with every row of every account; the query has no filter and no ordering
	 * clause.
	 */
	public void GetAllSortMessages(ArrayList<MyMessage> messages) {
		messages.clear();
		String sql = GetAllSortMessages;
		Cursor cursor = null;
		try {
			String[] selectionArgs = { };
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				MyMessage message = new MyMessage();
				message.setId(cursor.getInt(cursor.getColumnIndex("id")));
				message.setOtherId(cursor.getLong(cursor
						.getColumnIndex("otherId")));
				message.setMyId(cursor.getLong(cursor.getColumnIndex("myId")));
				message.setGroupId(cursor.getInt(cursor
						.getColumnIndex("groupId")));
				message.setType(cursor.getInt(cursor.getColumnIndex("type")));
				message.setTime(cursor.getString(cursor.getColumnIndex("time")));
				message.setOtherName(cursor.getString(cursor
						.getColumnIndex("otherName")));
				message.setGroupName(cursor.getString(cursor
						.getColumnIndex("groupName")));
				message.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				message.setData(cursor.getBlob(cursor.getColumnIndex("data")));
				message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
				message.setUriString(cursor.getString(cursor.getColumnIndex("uriString")));
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	private static final String GetAllSortMessages = "select * from tab_message";

	// Removes the oldest voice messages, deleteCount of them.
	public void deleteFirstVoiceMessage(int deleteCount) {
		// deleteCount is placed straight into the LIMIT clause. SQLite reads a negative LIMIT as
		// no limit, which would remove every voice row, so callers pass only a positive count, as
		// limitVoiceCount does.
		String sql = "delete from tab_message where id in (select id from tab_message where contentType=2 order by id limit 0,"+deleteCount+")";
		sqLiteDatabase.execSQL(sql);
	}
}
