/*
 * Stores and reads inspection data in a local SQLite database reached through SQLHelper, using
 * four tables: projects for project rows, professional for check-item definitions, checks for
 * recorded check results, and gps for coordinate pairs. Each method opens a database from the
 * shared helper, runs one query or statement, and maps cursor rows to or from bean objects by
 * column name. The projects table also serves as a cache: addCache and saveNewsToDB tag rows with
 * a cache value, and listCache and getNewsFromDB select rows by that value. Results written to
 * checks can be read back in full, in the shape used for submission, or one at a time, and removed
 * singly or all together. The insert methods catch and drop every exception, so only addCache and
 * deleteCache report success to the caller.
 */
package com.calbedor.bndq.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExcuteCheckListBean.CheckResultBean;
import com.calbedor.bndq.bean.GpsBean;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.bean.StopCheckBean.ResultBean;
import com.calbedor.bndq.bean.SubmitResultsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond the helper and context, and each call opens its own database handle, so
 * calls do not depend on one another.
 */
public class BDExecuteManager {

	/**
	 * Source of every readable and writable database handle used below.
	 */
	private SQLHelper helper;

	/**
	 * The context field must be assigned before the helper is built, because the helper is created
	 * from that field rather than from the parameter.
	 */
	public BDExecuteManager(Context mContext) {
		this.context = mContext;
		helper = new SQLHelper(context);
	}

	/**
	 * Kept public and set once by the constructor; only the helper creation reads it here.
	 */
	public Context context;

	/**
	 * Writes only the five bean fields and leaves the cache column unset, unlike addCache, so a
	 * cache-filtered read does not select rows added here.
	 */
	public void addProjectBean(ItemBean.ItemData projectBean) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Placeholders are filled in array order, so the column list and the array must stay
			// aligned.
			String sqlitStr = "INSERT INTO projects(id, name, trade, createUser, createTime) values (?,?,?,?,?)";
			db.execSQL(sqlitStr,
					new Object[] { projectBean.getId(), projectBean.getName(), projectBean.getTrade(),
							projectBean.getCreateUser(), projectBean.getCreateTime() });
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * 缓存检查项内容
	 * 
	 * @param executeCheckBean
	 */
	public void addCheckBean(CheckResultBean executeCheckBean) {
		// Inserts one check-item definition into professional; the nineteen columns and nineteen
		// placeholders pair by position, with the bean's order going to the mOrder column.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sqlitStr = "INSERT INTO professional(id, name, taskId, judge, picture, text, instrument, position, device, deviceNum, mOrder, "
					+ "errorRank, watchOption, errInfo, rightWatchOption, rightNumStart, rightNumEnd, createUser, createTime) values (?,?,?,?,?,?"
					+ ",?,?,?,?," + "?,?,?,?,?,?,?,?,?)";
			db.execSQL(sqlitStr,
					new Object[] { executeCheckBean.getId(), executeCheckBean.getName(), executeCheckBean.getTaskId(),
							executeCheckBean.getJudge(), executeCheckBean.getPicture(), executeCheckBean.getText(),
							executeCheckBean.getInstrument(), executeCheckBean.getPosition(),
							executeCheckBean.getDevice(), executeCheckBean.getDeviceNum(), executeCheckBean.getOrder(),
							executeCheckBean.getErrorRank(), executeCheckBean.getWatchOption(),
							executeCheckBean.getErrInfo(), executeCheckBean.getRightWatchOption(),
							executeCheckBean.getRightNumStart(), executeCheckBean.getRightNumEnd(),
							executeCheckBean.getCreateUser(), executeCheckBean.getCreateTime() });
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * 查询本地项目内容
	 * 
	 * @return
	 */
	public ArrayList<ItemBean.ItemData> queryProjectResultBean() {
		// Returns every projects row whatever its cache value, in cursor order; an empty table
		// gives an empty list, not null.
		ArrayList<ItemBean.ItemData> projectResultBeanList = new ArrayList<ItemBean.ItemData>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from projects", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ItemBean.ItemData bean = new ItemBean.ItemData();
				bean.setId(cursor.getString(cursor.getColumnIndex("id")));
				bean.setName(cursor.getString(cursor.getColumnIndex("name")));
				bean.setTrade(cursor.getString(cursor.getColumnIndex("trade")));
				bean.setCreateUser(cursor.getString(cursor.getColumnIndex("createUser")));
				bean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				projectResultBeanList.add(bean);
			}
			cursor.close();
		}
		return projectResultBeanList;
	}

	public ArrayList<CheckResultBean> queryCheckResultBean() {
		ArrayList<CheckResultBean> checkResultBeanList = new ArrayList<CheckResultBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Reads the whole professional table; the two rightNum columns are read as ints, every
		// other field as a string.
		Cursor cursor = db.rawQuery("select * from professional", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CheckResultBean bean = new CheckResultBean();
				bean.setId(cursor.getString(cursor.getColumnIndex("id")));
				bean.setName(cursor.getString(cursor.getColumnIndex("name")));
				bean.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
				bean.setJudge(cursor.getString(cursor.getColumnIndex("judge")));
				bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				bean.setText(cursor.getString(cursor.getColumnIndex("text")));
				bean.setInstrument(cursor.getString(cursor.getColumnIndex("instrument")));
				bean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				bean.setDevice(cursor.getString(cursor.getColumnIndex("device")));
				bean.setDeviceNum(cursor.getString(cursor.getColumnIndex("deviceNum")));

				// The stored column is mOrder; this must match the name used in addCheckBean.
				bean.setOrder(cursor.getString(cursor.getColumnIndex("mOrder")));
				bean.setErrorRank(cursor.getString(cursor.getColumnIndex("errorRank")));
				bean.setWatchOption(cursor.getString(cursor.getColumnIndex("watchOption")));
				bean.setErrInfo(cursor.getString(cursor.getColumnIndex("errInfo")));
				bean.setRightWatchOption(cursor.getString(cursor.getColumnIndex("rightWatchOption")));
				bean.setRightNumStart(cursor.getInt(cursor.getColumnIndex("rightNumStart")));
				bean.setRightNumEnd(cursor.getInt(cursor.getColumnIndex("rightNumEnd")));

				bean.setCreateUser(cursor.getString(cursor.getColumnIndex("createUser")));
				bean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				checkResultBeanList.add(bean);
			}
			cursor.close();
		}
		return checkResultBeanList;
	}

	/**
	 * 根据task查询position
	 * 
	 * @param taskId
	 * @return
	 */
	public ArrayList<String> queryPositionBean(String taskId) {
		// Returns the position of each row for the task, one entry per row, so duplicates are kept
		// and the list is empty when nothing matches.
		ArrayList<String> mlist = new ArrayList<>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// LIKE without added wildcards matches text equal to the argument, ignoring ASCII case,
		// and matches more widely if the argument itself holds % or _.
		Cursor cursor = db.rawQuery("select * from professional where taskId like ? ", new String[] { taskId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String s = cursor.getString(cursor.getColumnIndex("position"));
				mlist.add(s);
			}
			cursor.close();
		}
		return mlist;
	}

	/**
	 * 根据position查询device
	 * 
	 * @param position
	 * @return
	 */
	public ArrayList<String> queryDeviceBean(String position) {
		// Same pattern as queryPositionBean: one device string per row whose position matches,
		// duplicates included.
		ArrayList<String> mlist = new ArrayList<>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from professional where position like ? ", new String[] { position });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String s = cursor.getString(cursor.getColumnIndex("device"));
				mlist.add(s);
			}
			cursor.close();
		}
		return mlist;
	}

	/**
	 * 根据position和device查询name
	 * 
	 * @param position
	 * @param device
	 * @return
	 */

	public ArrayList<String> queryCheckBean(String position, String device) {
		// Both conditions must match; for example, position P1 with device D2 returns the names of
		// only those rows holding both values.
		ArrayList<String> mlist = new ArrayList<>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from professional where position like ? and device like ? ",
				new String[] { position, device });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String s = cursor.getString(cursor.getColumnIndex("name"));
				mlist.add(s);
			}
			cursor.close();
		}
		return mlist;
	}

	/**
	 * 删除某条数据
	 * 
	 * 
	 */
	public void delete(CheckResultBean Bean) {
		// Uses = rather than LIKE, so only exact id matches are removed; every row with that id is
		// deleted and no count is returned.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("professional", "id = ?", new String[] { Bean.getId() });
	}

	/**
	 * 根据id查询一条记录
	 */

	public CheckResultBean queryCheckItemById(String id) {

		// Never returns null: with no match the caller gets a new bean with no fields set, so an
		// empty id is the sign of a miss.
		CheckResultBean bean = new CheckResultBean();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from professional where id like ? ", new String[] { id });
		if (cursor != null) {
			// Each matching row overwrites the same bean, so when several rows match, the last one
			// the cursor returns is the one kept.
			while (cursor.moveToNext()) {
				bean.setId(cursor.getString(cursor.getColumnIndex("id")));
				bean.setName(cursor.getString(cursor.getColumnIndex("name")));
				bean.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
				bean.setJudge(cursor.getString(cursor.getColumnIndex("judge")));
				bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				bean.setText(cursor.getString(cursor.getColumnIndex("text")));
				bean.setInstrument(cursor.getString(cursor.getColumnIndex("instrument")));
				bean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				bean.setDevice(cursor.getString(cursor.getColumnIndex("device")));
				bean.setDeviceNum(cursor.getString(cursor.getColumnIndex("deviceNum")));

				bean.setOrder(cursor.getString(cursor.getColumnIndex("mOrder")));
				bean.setErrorRank(cursor.getString(cursor.getColumnIndex("errorRank")));
				bean.setWatchOption(cursor.getString(cursor.getColumnIndex("watchOption")));
				bean.setErrInfo(cursor.getString(cursor.getColumnIndex("errInfo")));
				bean.setRightWatchOption(cursor.getString(cursor.getColumnIndex("rightWatchOption")));
				bean.setRightNumStart(cursor.getInt(cursor.getColumnIndex("rightNumStart")));
				bean.setRightNumEnd(cursor.getInt(cursor.getColumnIndex("rightNumEnd")));

				bean.setCreateUser(cursor.getString(cursor.getColumnIndex("createUser")));
				bean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			}
			cursor.close();
		}
		return bean;

	}

	/**
	 * 查询id是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean queryEmpityCheck(String id) {
		// Returns true when no row matches the id, meaning the item is not stored yet, and false
		// when one or more rows match.
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from professional where id like ? ", new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count++;
			}
			cursor.close();
		}
		if (count == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 从数据库中查询列表
	 * 
	 * @param cacheType
	 * @return
	 */
	public List<ItemBean.ItemData> getNewsFromDB(String cacheType) {
		// Returns null rather than an empty list when no projects row carries the given cache
		// value, so callers must check for null.
		List<Map<String, String>> cacheList = listCache("cache= ?", new String[] { cacheType });
		List<ItemBean.ItemData> list = null;
		if (cacheList != null && !cacheList.isEmpty()) {
			int count = cacheList.size();
			list = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				ItemBean.ItemData newBean = new ItemBean.ItemData();
				// Values come from listCache, where a null column has already become an empty
				// string.
				newBean.setId(cacheList.get(i).get("id"));
				newBean.setName(cacheList.get(i).get("name"));
				newBean.setTrade(cacheList.get(i).get("trade"));
				newBean.setCreateUser(cacheList.get(i).get("createUser"));
				newBean.setCreateTime(cacheList.get(i).get("createTime"));
				list.add(newBean);
			}
		}
		return list;
	}

	/**
	 * 从缓存数据库中查询
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		// Reads projects rows matching the selection into one map per row, keyed by column name
		// with every value as a string; if the query throws, the rows collected so far are
		// returned, possibly none.
		List<Map<String, String>> list = new ArrayList<>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
			cursor = database.query(false, "projects", null, selection, selectionArgs, null, null, null,
					null);
			// All columns are read because the projection passed to query is null.
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
					// Keeps map values non-null, so a missing name reads back as an empty string.
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
				list.add(map);
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return list;
	}

	/**
	 * 将获取的数据保存至数据库中
	 */
	public void saveNewsToDB(List<ItemBean.ItemData> list, String cacheType) {
		// Inserts items one by one through addCache, each opening and closing its own database;
		// the boolean results are discarded and no check for existing ids is made.
		for (int i = 0; i < list.size(); i++) {
			ItemBean.ItemData commonBean = list.get(i);
			addCache(commonBean, cacheType);
		}
	}

	/**
	 * 数据库新增一条缓存
	 * 
	 * @param item
	 * @param cacheType
	 * @return
	 */
	public boolean addCache(ItemBean.ItemData item, String cacheType) {
		// Writes one projects row tagged with the cache type; returns false if insert reports
		// failure or any exception is thrown.
		boolean flag = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("name", item.getName());
			values.put("trade", item.getTrade());
			values.put("createUser", item.getCreateUser());
			values.put("createTime", item.getCreateTime());
			values.put("cache", cacheType);
			// SQLiteDatabase.insert returns -1 when the row is not inserted and the new row id
			// otherwise.
			flag = database.insert("projects", null, values) != -1 ? true : false;
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return flag;
	}

	/**
	 * Inserts one full result row into checks; fourteen columns pair with fourteen placeholders in
	 * order.
	 */
	public void addCheckBean(CheckBean cBean) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sqlitStr = "INSERT INTO checks(taskid, checkid, position, judge, mjudge, pictureTime, picture, instrument, "
					+ "text, watchOption, complete, abnormal, failed, errInfo) values (" + "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?)";
			db.execSQL(sqlitStr,
					new Object[] { cBean.getTaskid(), cBean.getCheckId(), cBean.getPosition(), cBean.getJudge(),
							cBean.getMjudge(), cBean.getPictureTime(), cBean.getPicture(), cBean.getInstrument(),
							cBean.getText(), cBean.getWatchOption(), cBean.getComplete(), cBean.getAbnormal(),
							cBean.getFailed(), cBean.getErrInfo() });
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * Returns every stored coordinate pair, both read as doubles, in cursor order.
	 */
	public ArrayList<GpsBean> queryGpsBean() {
		ArrayList<GpsBean> gpsBeanList = new ArrayList<GpsBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from gps", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GpsBean bean = new GpsBean();
				bean.setJingdu(cursor.getDouble(cursor.getColumnIndex("jingdu")));
				bean.setWeidu(cursor.getDouble(cursor.getColumnIndex("weidu")));
				gpsBeanList.add(bean);
			}
			cursor.close();
		}
		return gpsBeanList;
	}

	/**
	 * Appends one coordinate pair; no duplicate or range check is made.
	 */
	public void addGpsBean(GpsBean gBean) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sqlitStr = "INSERT INTO gps(jingdu, weidu) values (?,?)";
			db.execSQL(sqlitStr, new Object[] { gBean.getJingdu(), gBean.getWeidu() });
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * Inserts eight of the checks columns for each result, leaving taskid, position, mjudge,
	 * complete, abnormal and failed to the table's defaults; the bean's itemId goes into checkid.
	 */
	public void addListStopCheckBean(List<ResultBean> cBean) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sqlitStr = "INSERT INTO checks(checkid, judge, pictureTime, picture, instrument, "
					+ "text, watchOption, errInfo) values (" + "?,?,?,?,?,?,?,?)";
			// No transaction wraps the loop, so each row is committed alone; an exception ends the
			// loop, keeping earlier rows and skipping the rest.
			for (int i = 0; i < cBean.size(); i++) {
				// Logs the list size and the current index once per row.
				Log.i("ui", "次数" + cBean.size());
				Log.i("ui", "i_________" + i);
				db.execSQL(sqlitStr,
						new Object[] { cBean.get(i).getItemId(), cBean.get(i).getJudge(), cBean.get(i).getPictureTime(),
								cBean.get(i).getPicture(), cBean.get(i).getInstrument(),cBean.get(i).getText(),
								cBean.get(i).getWatchOption(), cBean.get(i).getErrInfo() });
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * Reads every checks row; position, judge and mjudge are read as ints and pictureTime as a
	 * long, the rest as strings.
	 */
	public ArrayList<CheckBean> queryCheckBean() {
		ArrayList<CheckBean> checkBeanList = new ArrayList<CheckBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from checks", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CheckBean bean = new CheckBean();
				bean.setTaskid(cursor.getString(cursor.getColumnIndex("taskid")));
				bean.setCheckId(cursor.getString(cursor.getColumnIndex("checkid")));
				bean.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
				bean.setJudge(cursor.getInt(cursor.getColumnIndex("judge")));
				bean.setMjudge(cursor.getInt(cursor.getColumnIndex("mjudge")));
				bean.setPictureTime(cursor.getLong(cursor.getColumnIndex("pictureTime")));
				bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				bean.setInstrument(cursor.getString(cursor.getColumnIndex("instrument")));
				bean.setText(cursor.getString(cursor.getColumnIndex("text")));
				bean.setWatchOption(cursor.getString(cursor.getColumnIndex("watchOption")));
				bean.setComplete(cursor.getString(cursor.getColumnIndex("complete")));
				bean.setAbnormal(cursor.getString(cursor.getColumnIndex("abnormal")));
				bean.setFailed(cursor.getString(cursor.getColumnIndex("failed")));
				bean.setErrInfo(cursor.getString(cursor.getColumnIndex("errInfo")));
				checkBeanList.add(bean);
			}
			cursor.close();
		}
		return checkBeanList;
	}

	/**
	 * Maps checks rows to submission items, taking checkid as the item id; instrument is read as a
	 * double here, though other readers take it as a string.
	 */
	public ArrayList<SubmitResultsBean.ItemsBean> querySubmitCheckBean() {
		ArrayList<SubmitResultsBean.ItemsBean> checkBeanList = new ArrayList<SubmitResultsBean.ItemsBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from checks", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SubmitResultsBean.ItemsBean bean = new SubmitResultsBean.ItemsBean();
				bean.setItemId(cursor.getString(cursor.getColumnIndex("checkid")));
				bean.setJudge(cursor.getInt(cursor.getColumnIndex("judge")));
				bean.setText(cursor.getString(cursor.getColumnIndex("text")));
				bean.setInstrument(cursor.getDouble(cursor.getColumnIndex("instrument")));
				bean.setWatchOption(cursor.getString(cursor.getColumnIndex("watchOption")));
				bean.setErrInfo(cursor.getString(cursor.getColumnIndex("errInfo")));
				bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				checkBeanList.add(bean);
			}
			cursor.close();
		}
		return checkBeanList;
	}

	/**
	 * Counts rows by stepping through the cursor one at a time, so the cost grows with table size.
	 */
	public int queryCount() {
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from checks", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count++;
			}
			db.close();
		}
		return count;
	}

	/**
	 * Takes only the first row matching both taskid and position, and returns null when none
	 * match; checkId and pictureTime are left unset on the result.
	 */
	public CheckBean queryCheckById(String id, String position) {
		CheckBean cb = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from checks where taskid like ? and position like ?",
				new String[] { id, position });
		if (cursor != null && cursor.moveToNext()) {
			cb = new CheckBean();
			cb.setTaskid(cursor.getString(cursor.getColumnIndex("taskid")));
			cb.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			cb.setJudge(cursor.getInt(cursor.getColumnIndex("judge")));
			cb.setMjudge(cursor.getInt(cursor.getColumnIndex("mjudge")));
			cb.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
			cb.setInstrument(cursor.getString(cursor.getColumnIndex("instrument")));
			cb.setText(cursor.getString(cursor.getColumnIndex("text")));
			cb.setWatchOption(cursor.getString(cursor.getColumnIndex("watchOption")));
			cb.setComplete(cursor.getString(cursor.getColumnIndex("complete")));
			cb.setAbnormal(cursor.getString(cursor.getColumnIndex("abnormal")));
			cb.setFailed(cursor.getString(cursor.getColumnIndex("failed")));
			cb.setErrInfo(cursor.getString(cursor.getColumnIndex("errInfo")));
			cursor.close();
		}
		return cb;
	}

	/**
	 * Filters on checkid, not position; takes the first match or returns null, and sets
	 * pictureTime but not checkId.
	 */
	public CheckBean queryCheckByPositon(String checkId) {
		CheckBean cb = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from checks where checkid like ?", new String[] { checkId });
		if (cursor != null && cursor.moveToNext()) {
			cb = new CheckBean();
			cb.setTaskid(cursor.getString(cursor.getColumnIndex("taskid")));
			cb.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			cb.setJudge(cursor.getInt(cursor.getColumnIndex("judge")));
			cb.setMjudge(cursor.getInt(cursor.getColumnIndex("mjudge")));
			cb.setPictureTime(cursor.getLong(cursor.getColumnIndex("pictureTime")));
			cb.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
			cb.setInstrument(cursor.getString(cursor.getColumnIndex("instrument")));
			cb.setText(cursor.getString(cursor.getColumnIndex("text")));
			cb.setWatchOption(cursor.getString(cursor.getColumnIndex("watchOption")));
			cb.setComplete(cursor.getString(cursor.getColumnIndex("complete")));
			cb.setAbnormal(cursor.getString(cursor.getColumnIndex("abnormal")));
			cb.setFailed(cursor.getString(cursor.getColumnIndex("failed")));
			cb.setErrInfo(cursor.getString(cursor.getColumnIndex("errInfo")));
			cursor.close();
		}
		return cb;
	}

	/**
	 * Same filter and first-match rule as queryCheckByPositon, but sets checkId and leaves
	 * pictureTime unset.
	 */
	public CheckBean queryCheckByCheckId(String checkid) {
		CheckBean cb = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from checks where checkid like ?", new String[] { checkid });
		if (cursor != null && cursor.moveToNext()) {
			cb = new CheckBean();
			cb.setTaskid(cursor.getString(cursor.getColumnIndex("taskid")));
			cb.setCheckId(cursor.getString(cursor.getColumnIndex("checkid")));
			cb.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			cb.setJudge(cursor.getInt(cursor.getColumnIndex("judge")));
			cb.setMjudge(cursor.getInt(cursor.getColumnIndex("mjudge")));
			cb.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
			cb.setInstrument(cursor.getString(cursor.getColumnIndex("instrument")));
			cb.setText(cursor.getString(cursor.getColumnIndex("text")));
			cb.setWatchOption(cursor.getString(cursor.getColumnIndex("watchOption")));
			cb.setComplete(cursor.getString(cursor.getColumnIndex("complete")));
			cb.setAbnormal(cursor.getString(cursor.getColumnIndex("abnormal")));
			cb.setFailed(cursor.getString(cursor.getColumnIndex("failed")));
			cb.setErrInfo(cursor.getString(cursor.getColumnIndex("errInfo")));
			cursor.close();
		}
		return cb;
	}

	/**
	 * 删除一条数据
	 * 
	 * @param checkId
	 * @return
	 */
	public boolean deleteTableData(String checkId) {
		// Matches checkid with =, so it is exact and case-sensitive, unlike the LIKE lookups.
		return deleteCache("checkid= ?", new String[] { checkId });
	}

	/**
	 * 数据库删除一条缓存
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		// Deletes from the checks table; returns true only when at least one row is removed, and
		// false when nothing matched or an exception was thrown.
		boolean flag = false;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			flag = database.delete("checks", whereClause, whereArgs) > 0 ? true : false;
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return flag;
	}

	/**
	 * 清空表
	 */
	public void clearFeedTable() {
		// Removes every row of checks, then resets its sequence counter.
		String sql = "DELETE FROM checks;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		revertSeq();
	}

	/**
	 * 重置自增加
	 */
	private void revertSeq() {
		// Sets the sqlite_sequence entry for checks to zero, where SQLite keeps the last
		// AUTOINCREMENT value, so new ids count from 1 again.
		String sql = "update sqlite_sequence set seq=0 where name='checks'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * 清空GPS定位表
	 */
	public void clearGpsTable() {
		// Removes every stored coordinate pair, then resets the gps sequence counter.
		String sql = "DELETE FROM gps;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		revertGpsSeq();
	}

	/**
	 * 重置自增长
	 */
	private void revertGpsSeq() {
		// Same reset as revertSeq, applied to the gps entry.
		String sql = "update sqlite_sequence set seq=0 where name='gps'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}
}
