/*
 * Data access for the scanHistory table through DBOpenHelper: inserting rows, soft-deleting them
 * by setting delFlag to 1, trimming to the newest 50 live rows, and reading rows as ScanHistory
 * objects, paged lists or open cursors. Each method builds a new helper and opens a database, and
 * most close it again before returning. The two cursor methods leave theirs open for the caller.
 * The cursor and db fields are shared across calls, and getScanHistoryFromCursoe reads one row per
 * call until it closes an exhausted cursor.
 */
package com.fenvabex.feng.activity.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvabex.feng.activity.model.ScanHistory;

import java.util.ArrayList;
import java.util.List;

import org.prilelor.api.assembly.Api;

public class ScanHistoryService {
	private DBOpenHelper dbOpenHelper;
	
	/**
	 * close() and the two cursor methods close whatever cursor this field holds, including one
	 * already handed to a caller.
	 */
	private Cursor cursor;
	private SQLiteDatabase db;
	private Context context = null;
	public ScanHistoryService(Context context){
		this.context= context;
	}
	public void insert(ScanHistory scanHistory){  
	        dbOpenHelper = new DBOpenHelper(context);  
	        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();  
	          
	        // type is stored as text via Api.toString and read back with Api.valueOf(byte.class,
	        // ...) in the readers below, so the two conversions must stay matched.
	        db.execSQL("insert into scanHistory (fileName,content,type,creatTime,delFlag) values(?,?,?,?,?)",  
	                new Object[]{scanHistory.getFileName(),scanHistory.getContent(),Api.toString(scanHistory.getType()),scanHistory.getCreatTime(),scanHistory.getDelFlag()});    
	       
	        close();
	           
	} 
	/*
	 * *->删除某一项 
	 */
	public void deleteById(Integer id){
		dbOpenHelper = new DBOpenHelper(context); 
		db =dbOpenHelper.getWritableDatabase();
		// Soft delete: the row stays in the table with delFlag 1, so it drops out of every query
		// here that filters on delFlag and is listed by getFileNameList instead.
		db.execSQL("update scanHistory set delFlag=1 where _id=?",new String[]{id.toString()});
		if(dbOpenHelper !=null){
			dbOpenHelper.close();
		}
	}
	/*
	 * *->删除所有数据
	 */
	public void deleteAll(){
		dbOpenHelper = new DBOpenHelper(context); 
		db =dbOpenHelper.getWritableDatabase();
		db.execSQL("update scanHistory set delFlag=1 ");
		if(dbOpenHelper !=null){
			dbOpenHelper.close();
		}
	}
	/*
	 * *->根据Id查找某一项
	 */
	public ScanHistory findById(Integer id){
		ScanHistory scanHistory;
		dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase(); 
	    			
		// Only rows with delFlag 0 match, so a missing id and a soft-deleted id both give null;
		// the _id column is not copied into the result.
		cursor = db.rawQuery("select * from scanHistory where _id=? and delFlag=? ", new String[]{id.toString(),"0"});
		if(cursor.moveToFirst()){
			String fileName = cursor.getString(cursor.getColumnIndex("fileName")); 
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			byte btype = Api.valueOf(byte.class, type);
			String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
			int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag")); 		
				   
			this.close();
			scanHistory = new ScanHistory(fileName, content, btype, creatTime,delFlag);
			return scanHistory;
		}else{
			this.close();
			scanHistory = null;
			return scanHistory;
		}
	}
	
	/*
	 * *->获得某一页的数据
	 * @offset-->开始的位置  @maxResult-->取多少条数据
	 */
	public List<ScanHistory> getScrollData(Integer offset, Integer maxResult){   
	      
	    List<ScanHistory> scanHistorys = new ArrayList<ScanHistory>();      
	    dbOpenHelper = new DBOpenHelper(context);     
	    SQLiteDatabase db =dbOpenHelper.getReadableDatabase();           
	    // SQLite reads limit ?,? as offset then count: offset 20 with maxResult 10 gives the 21st
	    // to 30th rows, newest creatTime first. Rows count as live when delFlag is anything but 1,
	    // whereas getCount counts only delFlag 0.
	    cursor = db.rawQuery("select * from scanHistory where delFlag!=1 order by creatTime DESC limit ?,?", new String[]{ offset.toString(), maxResult.toString()});  
	    while (cursor.moveToNext()) {  
	    	String fileName = cursor.getString(cursor.getColumnIndex("fileName")); 
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			byte btype = Api.valueOf(byte.class, type);
			String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
			int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag")); 	
	                 
	        ScanHistory scanHistory = new ScanHistory(fileName, content, btype, creatTime,delFlag);
	          
	        scanHistorys.add(scanHistory);
	    }
	    this.close();
		return scanHistorys;   
	}  
	/*
	 * *->获得某一页的数据，返回Cursor
	 * @offset-->开始的位置  @maxResult-->取多少条数据
	 */
	public Cursor getScrollDataToCursor(Integer offset, Integer maxResult){   
	    dbOpenHelper = new DBOpenHelper(context); 
		// The previous database and cursor held in the fields are closed before new ones are
		// opened; the returned cursor stays open until the next such call or close().
		if(db!=null)
			db.close();
	    db =dbOpenHelper.getReadableDatabase();           
		if(cursor!=null)
			cursor.close();
	    cursor = db.rawQuery("select * from scanHistory where delFlag!=1 order by creatTime DESC limit ?,?", new String[]{offset.toString(), maxResult.toString()});  
	    return cursor;
	}  
	public Cursor getSearchCursor(String likeName){
		dbOpenHelper = new DBOpenHelper(context); 
		if(db!=null)
			db.close();
		db = dbOpenHelper.getReadableDatabase();
		if(cursor!=null)
			cursor.close();
		// likeName is wrapped as %likeName%, so abc matches any content containing abc; a % or _
		// inside likeName acts as a wildcard, and null becomes %null%.
		cursor = db.rawQuery("select * from scanHistory where delFlag!=1 and content like ?", new String[]{"%" + likeName + "%"});
		 return cursor;
	}
	/*
	 * *->从Cursor中取出ScanHistory实例
	 */
	public ScanHistory getScanHistoryFromCursoe(Cursor cursor){
		// Each call advances the cursor one row; once rows run out the cursor is closed and null
		// returned, so callers loop until null and must not reuse the cursor afterwards.
		if(cursor.moveToNext()){
			String fileName = cursor.getString(cursor.getColumnIndex("fileName")); 
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			byte btype = Api.valueOf(byte.class, type);
			String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
			int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag")); 	
			ScanHistory scanHistory = new ScanHistory(fileName, content, btype, creatTime,delFlag);      
			return scanHistory;
		}else{
			cursor.close();
			return null;
		}
		
	}
	/*
	 * *->获取Count
	 */
	public int getCount(){
		int count = 0;
		dbOpenHelper = new DBOpenHelper(context); 
		db =dbOpenHelper.getReadableDatabase();  
		// Counts only rows whose delFlag is exactly 0; an empty table gives 0.
		cursor = db.rawQuery("select count(_id) as count from scanHistory where delFlag=? ", new String[]{"0"});
	    if(cursor.moveToFirst()){
	    	count = cursor.getInt(cursor.getColumnIndex("count"));
	    }
	    cursor.close();
	    this.close();
	    return count;
	}
	/*
	 * *->只保留最新的50条记录，其余标记为删除
	 */
	public  void doData(){
		dbOpenHelper = new DBOpenHelper(context); 
		db =dbOpenHelper.getWritableDatabase();
		// The subquery picks the 50 newest rows with delFlag 0 by creatTime; every other row,
		// including ones already deleted, gets delFlag 1. With 50 or fewer live rows, no live row
		// changes.
		db.execSQL("UPDATE scanHistory SET delFlag=1 WHERE _id NOT IN"+
					" ( SELECT _id FROM scanHistory WHERE delFlag=0 ORDER BY creatTime DESC LIMIT 0,50 )");
		this.close();
	}
	/*
	 * *->获取delFlag=1所有fileName（List集合）
	 */
	public List<String> getFileNameList(){
		String fileName = null;
		List<String> fileNameList = new ArrayList<String>();
		dbOpenHelper = new DBOpenHelper(context); 
		db =dbOpenHelper.getReadableDatabase();
		// Collects names of soft-deleted rows in the order the query returns them; duplicates are
		// kept.
		cursor = db.rawQuery("select fileName from scanHistory where delFlag=? ", new String[]{"1"});
		while(cursor.moveToNext()){
			fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			fileNameList.add(fileName);
		}
		this.close();
		return fileNameList;
	}
	/**
	 * The null checks let this run even before any query has opened a cursor or helper.
	 */
	public void close(){
		if(cursor!=null){
			cursor.close();
		}
		if(dbOpenHelper!=null){
			dbOpenHelper.close();
		}
	}
}
