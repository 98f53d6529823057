/*
 * Stores one row per image in a single SQLite table and offers insert, lookup, update and delete
 * helpers over it. Each row holds a folder, a parent directory, a URI, a modification date, a
 * unique image id, an optional image value and a sync flag. A private SQLiteOpenHelper creates the
 * table and, when the version constant rises, drops and recreates it. Callers construct the class,
 * call open() to fill the db field with a writable database, use the helpers, then call close().
 * Methods returning a Cursor leave closing it to the caller, while the exists and count helpers
 * close their own. onDeletRecordNotInArray uses the sync column as a mark to prune rows whose
 * image ids are absent from a given list.
 */
package com.selvodor.watchgallerypro.SQLDataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvodor.watchgallerypro.common.Logg;

import java.util.ArrayList;

public class MasterGallery {
    DatabaseHelper DBHelper;
    /**
     * Stays null until open() runs, so calls made earlier either throw NullPointerException or, in
     * the helpers that catch Exception, return false, 0 or null.
     */
    private SQLiteDatabase db ;
    /**
     * These names are public and not final, but DATABASECREATE is concatenated from them when the
     * class loads, so reassigning one later changes the queries and not the CREATE statement.
     */
    public static String KEY_FOLDERNAME = "FolderName",KEY_ID="_id" , KEY_IMAGE = "IMAGE", KEY_MODIFICATION_DATE = "ModificationDate",KEY_PARENTDIRNAME = "PARENTFOLDERNAME", KEY_IMAGEID = "IMAGEID" ,KEY_IMAGEURI = "ImageUri",KEY_SYNC = "sync";
    public static String KEY_DATABASE_TABLE_NAME = "MasterTable";
    private final String KEY_DATABASE_NAME = "MasterWatchGallery";
    /**
     * Raising this number makes onUpgrade drop the table, losing every stored row.
     */
    private final int KEY_DATABASE_VERSION = 5;
    /**
     * IMAGEID is unique and not null, so a second row with the same image id is refused; sync
     * defaults to 0, so new rows start unmarked.
     */
    public static final String DATABASECREATE = "CREATE TABLE IF NOT EXISTS "+KEY_DATABASE_TABLE_NAME+" ("+KEY_ID+" integer primary key autoincrement,"+KEY_FOLDERNAME+" text," +
            ""+KEY_IMAGEURI+" text,"+KEY_IMAGEID+" text not null unique,"+KEY_MODIFICATION_DATE+" text,"+KEY_PARENTDIRNAME+" text,"+KEY_SYNC+" boolean  DEFAULT 0,"+KEY_IMAGE+" BLOB);";
    final Context context;
	public MasterGallery(Context ctx) 
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    /**
     * Returns every row with seven columns, sync not among them; the caller must close the cursor.
     */
    public Cursor getAllRecords() {
        return db.query(KEY_DATABASE_TABLE_NAME, new String[] {KEY_ID,KEY_FOLDERNAME, KEY_IMAGEURI, KEY_MODIFICATION_DATE, KEY_PARENTDIRNAME, KEY_IMAGE, KEY_IMAGEID  }, null, null, null, null, null);
    }
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);

        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failure here is only printed, so onCreate never throws even if the table was not
            // made.
            try {
                db.execSQL(DATABASECREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,  int newVersion) {
            // No data is carried across versions: the table is dropped and onCreate rebuilds it
            // empty.
            db.execSQL("DROP TABLE IF EXISTS " + KEY_DATABASE_TABLE_NAME);
            onCreate(db);
        }
    }
    /**
     * getWritableDatabase creates or upgrades the database through DatabaseHelper on first use;
     * returning this allows new MasterGallery(ctx).open().
     */
    public MasterGallery open() throws SQLException {
        db = DBHelper.getWritableDatabase();

        return this;
    }
    /**
     * The db field still points at the closed database, so open() must run again before further
     * calls.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * SQLiteDatabase.insert returns the new _id, or -1 when the insert fails, for example when
     * ImageId is null or already stored; sync takes its default 0 and IMAGE stays null.
     */
    public long insertRecord(String FolderName, String ImagePath, String ModificationDate, String ParentDirName,String ImageId)
    {
        ContentValues ImageInitialValues = new ContentValues();
        ImageInitialValues.put(KEY_IMAGEID, ImageId);
        ImageInitialValues.put(KEY_FOLDERNAME, FolderName);
        ImageInitialValues.put(KEY_IMAGEURI, ImagePath);
        ImageInitialValues.put(KEY_MODIFICATION_DATE, ModificationDate);
        ImageInitialValues.put(KEY_PARENTDIRNAME, ParentDirName);
        return db.insert(KEY_DATABASE_TABLE_NAME, null,ImageInitialValues);
    }
    /**
     * Also fills IMAGE from the ImageBlob string, which is what getFirstTimeGallery later selects
     * on.
     */
    public long insertRecord(String FolderName, String ImagePath, String ModificationDate, String ParentDirName,String ImageId, String ImageBlob)
    {

        ContentValues ImageInitialValues = new ContentValues();
        ImageInitialValues.put(KEY_IMAGEID, ImageId);
        ImageInitialValues.put(KEY_FOLDERNAME, FolderName);
        ImageInitialValues.put(KEY_IMAGEURI, ImagePath);
        ImageInitialValues.put(KEY_MODIFICATION_DATE, ModificationDate);
        ImageInitialValues.put(KEY_PARENTDIRNAME, ParentDirName);
        ImageInitialValues.put(KEY_IMAGE, ImageBlob);
        return db.insert(KEY_DATABASE_TABLE_NAME, null,ImageInitialValues);
    }
    
    /**
     * True when the table holds any row; any error, such as db not yet opened, yields false.
     */
    public boolean IsRecordFound() {
        boolean _IsRecordFound = false;
        try {
            Cursor _cur = getAllRecords();
            if (_cur.getCount() > 0) {
                _IsRecordFound = true;
            }
        _cur.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return _IsRecordFound;
    }
    /**
     * A null where clause deletes every row; the result is true if at least one row went.
     */
    public boolean deleteRecord() {
        return db.delete(KEY_DATABASE_TABLE_NAME,null, null) > 0;
    }
    public boolean deleteRecord(String _id) {
        return db.delete(KEY_DATABASE_TABLE_NAME, KEY_ID + "=?", new String[]{_id}) > 0;
    }
    /**
     * Same as the String overload, with the numeric id written into the clause instead of bound.
     */
    public boolean deleteRecord(long rowId) {
        return db.delete(KEY_DATABASE_TABLE_NAME, KEY_ID + "=" + rowId, null) > 0;
    }
    /**
     * Because IMAGEID is unique, the count is 0 or 1; errors give false.
     */
    public boolean IsImageExists(String _ImageId) {
        boolean _IsImageExists = false;

        try {
                String where = KEY_IMAGEID + "= ?";
                String[] _ImageIds = new String[]{_ImageId};
                Cursor _cur = db.query(KEY_DATABASE_TABLE_NAME,new String[]{KEY_ID, KEY_IMAGEID, KEY_IMAGEURI,KEY_IMAGE, KEY_FOLDERNAME },where, _ImageIds, null, null, null);
                if (_cur.getCount() > 0) {
                    _IsImageExists = true;
                }
                _cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _IsImageExists;
    }
    /**
     * Matches only when both the image id and the stored date string equal the arguments, so a row
     * whose date changed reads as absent.
     */
    public boolean IsImageExists(String _ImageId,String _ModificationDate) {
        boolean _IsImageExists = false;

        try {
            String where = KEY_IMAGEID + "= ? and "+KEY_MODIFICATION_DATE+" = ?";
            String[] _ImageIds = new String[]{_ImageId,_ModificationDate};
            Cursor _cur = db.query(KEY_DATABASE_TABLE_NAME,new String[]{KEY_ID, KEY_IMAGEID,KEY_MODIFICATION_DATE, KEY_IMAGEURI,KEY_IMAGE, KEY_FOLDERNAME },where,_ImageIds, null, null, null);
            if (_cur.getCount() > 0) {
                _IsImageExists = true;
            }
            _cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _IsImageExists;
    }

    /**
     * Replaces IMAGE on the row with this IMAGEID; true only when such a row exists.
     */
    public boolean onUpdateImage(String _ImageId, String ImageBlob) {
        String					_strWhere;
        String					_strWhereClause;
        String[]				_arrType;
        int						_nWhereCnt= 1;
        boolean					_bReturn = false;

        _strWhereClause			= "";

        _strWhereClause += KEY_IMAGEID+"= ?";

        ContentValues _cv;
        _cv = new ContentValues();


        _cv.put(KEY_IMAGE, ImageBlob);


        _strWhere = _strWhereClause;
        _arrType = new String[_nWhereCnt];


        _arrType[0] =_ImageId;


        if (db.update(KEY_DATABASE_TABLE_NAME, _cv, _strWhere, _arrType)>0)_bReturn = true;

        return _bReturn;
    }
    /**
     * The flag is written as "1" or "0" into sync of the row with this IMAGEID; true when that row
     * exists.
     */
    public boolean onUpdateSync(String _ImageId, boolean SyncValue) {
        String					_strWhere;
        String					_strWhereClause;
        String[]				_arrType;
        int						_nWhereCnt= 1;
        boolean					_bReturn = false;
        String syncvalue;
        if(SyncValue)
        {
             syncvalue="1";
        }else{
             syncvalue="0";
        }

        _strWhereClause			= "";

        _strWhereClause += KEY_IMAGEID+"= ?";

        ContentValues _cv;
        _cv = new ContentValues();


        _cv.put(KEY_SYNC, syncvalue);


        _strWhere = _strWhereClause;
        _arrType = new String[_nWhereCnt];


        _arrType[0] =_ImageId;


        if (db.update(KEY_DATABASE_TABLE_NAME, _cv, _strWhere, _arrType)>0)_bReturn = true;

        return _bReturn;
    }
    /**
     * The where clause always binds "1", so only marked rows change: with false every mark is
     * cleared, with true they are rewritten as they were. Either way the result is true when some
     * row was marked, and false on error.
     */
    public boolean onUpdateUnSync( boolean SyncValue) {
        String					_strWhere;
        String					_strWhereClause;
        String[]				_arrType;
        int						_nWhereCnt= 1;
        boolean					_bReturn = false;
        String syncvalue;
        if(SyncValue)
        {
            syncvalue="1";
        }else{
            syncvalue="0";
        }
        try
        {
            _strWhereClause			= "";

            _strWhereClause += KEY_SYNC+"=?";

            ContentValues _cv;
            _cv = new ContentValues();


            _cv.put(KEY_SYNC, syncvalue);


            _strWhere = _strWhereClause;
            _arrType = new String[_nWhereCnt];


            _arrType[0] ="1";


            if (db.update(KEY_DATABASE_TABLE_NAME, _cv, _strWhere, _arrType)>0)_bReturn = true;

        }
        catch(Exception _xException)
        {
            _xException.printStackTrace();
        }

        return _bReturn;
    }
    
    /**
     * Keeps rows that have an IMAGE value, groups them by PARENTDIRNAME and orders by FOLDERNAME,
     * so each parent directory gives one row whose other columns SQLite takes from one row of that
     * group. Rows under parents X (three images) and Y (two) give a two-row cursor; null on error,
     * and the caller closes it.
     */
    public Cursor getFirstTimeGallery()
    {
    	Cursor				_cur = null;
        try
        {
            String[] _arrColumn = new String[]{
                    KEY_ID,KEY_IMAGE,KEY_IMAGEID,KEY_IMAGEURI, KEY_FOLDERNAME,KEY_MODIFICATION_DATE,KEY_PARENTDIRNAME
                    };

            String _strOrderBy = KEY_FOLDERNAME+" ASC";
            String _strSelection = KEY_IMAGE+" IS NOT NULL or "+KEY_IMAGE+" = ?";
            _cur = db.query(KEY_DATABASE_TABLE_NAME,_arrColumn, _strSelection , new String[]{""}, KEY_PARENTDIRNAME, null,_strOrderBy );
        }
        catch(Exception _xException)
        {
            _xException.printStackTrace();
        }
        return _cur;
    }

    /**
     * Counts rows whose PARENTDIRNAME equals DirName through a cursor closed here; errors give 0.
     */
    public int getDirectoryCount(String DirName)
    {
        Cursor				_cur = null;
        int count=0;
        try
        {
            String[] _arrColumn = new String[]{
                    KEY_ID,KEY_IMAGE,KEY_IMAGEID,KEY_IMAGEURI, KEY_FOLDERNAME,KEY_MODIFICATION_DATE,KEY_PARENTDIRNAME
            };
            String _strSelection = KEY_PARENTDIRNAME+" = ?";
            _cur = db.query(KEY_DATABASE_TABLE_NAME,_arrColumn, _strSelection , new String[]{DirName}, null, null,null );

            count = _cur.getCount();
            _cur.close();
        }
        catch(Exception _xException)
        {
            _xException.printStackTrace();
        }
        return count;
    }
    /**
     * Same selection as getDirectoryCount, but hands back the open cursor for the caller to test
     * and close; null on error.
     */
    public Cursor onCheckFolderavailable(String folderName)
    {
        Cursor				_cur = null;
        try
        {
            String[] _arrColumn = new String[]{
                    KEY_ID,KEY_IMAGE,KEY_IMAGEID,KEY_IMAGEURI, KEY_FOLDERNAME,KEY_MODIFICATION_DATE,KEY_PARENTDIRNAME
            };

            String _strSelection = KEY_PARENTDIRNAME+" = ?";
            _cur = db.query(KEY_DATABASE_TABLE_NAME,_arrColumn, _strSelection , new String[]{folderName}, null, null,null );
        }
        catch(Exception _xException)
        {
            _xException.printStackTrace();
        }
        return _cur;
    }
    /**
     * Mark-and-sweep against the given ids. Every flag is cleared, ids that exist in the table
     * are marked, unmarked rows are deleted, and the marks are cleared again. An empty list
     * deletes every row. Returns true if at least one row was deleted.
     */
    public boolean onDeletRecordNotInArray(ArrayList<String> ids)
    {

        Cursor				_cur = null;
        boolean Isdeleted=false;
        try
        {
            // First step: every mark is cleared, and the log below records whether any row had
            // been marked.
            ContentValues deSync = new ContentValues();
            deSync.put(KEY_SYNC, "0");

            boolean isAllupdated = db.update(KEY_DATABASE_TABLE_NAME,deSync,KEY_SYNC+"= ?", new String[]{"1"}) > 0;

            if(isAllupdated)
            {
                Logg.i("Info","DONES");
            }else
            {
                Logg.i("Info","DOPPS");

            }
            // Each listed id costs a lookup and, if found, an update; ids missing from the table
            // and repeated ids add nothing. A null list throws here after the marks were cleared,
            // and the catch turns that into a false result with nothing deleted.
            if(ids.size()>0)
            {
                for(int i=0;i<ids.size();i++)
                {
                    if(IsImageExists(ids.get(i)))
                    {
                        onUpdateSync(ids.get(i),true);
                    }
                }
            }
            String[] _arrColumn = new String[]{
                    KEY_ID,KEY_IMAGE,KEY_IMAGEID,KEY_IMAGEURI, KEY_FOLDERNAME,KEY_SYNC,KEY_MODIFICATION_DATE,KEY_PARENTDIRNAME
            };

            // Rows still at 0 are those whose IMAGEID was not in the list.
            String _strSelection = KEY_SYNC+" = 0";
            _cur = db.query(KEY_DATABASE_TABLE_NAME,_arrColumn, _strSelection , null, null, null,null );

            // The ids are read before any row is deleted: a cursor refills its window by running
            // the query again, which after deletions would skip rows or run past the end.
            ArrayList<String> unsynced = new ArrayList<>();
            if(_cur != null)
            {
                for(int j=0;j<_cur.getCount();j++)
                {
                    _cur.moveToPosition(j);
                    unsynced.add(_cur.getString(_cur.getColumnIndexOrThrow(KEY_ID)));
                }
                // If the table holds A, B and C and ids is [B, D], then B was marked and D
                // skipped, so A and C are deleted here. B's mark is cleared below and the method
                // returns true.
                for(int j=0;j<unsynced.size();j++)
                {
                    if(deleteUnSycRecord(unsynced.get(j)))
                    {
                        Isdeleted= true;
                        Logg.i("Info"," RECORD EFFECTED");
                    }else{
                        Logg.i("Info"," NOT EFFECTED");

                    }
                }
            }
            // Clears the marks on surviving rows so the next call starts from 0; skipped when no
            // rows remain.
            if(IsRecordFound())
            {
                if(onUpdateUnSync(false))
                {
                    Logg.i("Info"," UNS DONE");
                }else{
                    Logg.i("Info"," UNS NOT");

                }
            }
        }
        catch(Exception _xException)
        {
            _xException.printStackTrace();
        }
        finally
        {
            // Runs even when a step threw, so the cursor is never left open.
            if(_cur != null)
                _cur.close();
        }
        if(Isdeleted)
        {
            Logg.i("Info"," DELeTE");
        }else{
            Logg.i("Info"," not now DELeTE");

        }
        return Isdeleted;
    }
    /**
     * True only when a row with this _id existed and was removed.
     */
    public boolean deleteUnSycRecord(String _id) {
        // an unbound parameter matches nothing, like the former "=null" literal
        return db.delete(KEY_DATABASE_TABLE_NAME, KEY_ID + "=?", _id == null ? null : new String[]{_id}) > 0;
    }
    /**
     * Returns all eight columns of the row with this _id, at most one since _id is the primary
     * key; a null id matches nothing, an error gives null, and the caller closes the cursor.
     */
    public Cursor getImage(String id)
    {
        Cursor				_cur = null;
        try
        {
            String[] _arrColumn = new String[]{
                    KEY_ID,KEY_IMAGE,KEY_IMAGEID,KEY_IMAGEURI, KEY_FOLDERNAME,KEY_SYNC,KEY_MODIFICATION_DATE,KEY_PARENTDIRNAME
            };

            String _strSelection = KEY_ID +"=?";
            _cur = db.query(KEY_DATABASE_TABLE_NAME,_arrColumn, _strSelection , id == null ? null : new String[]{id}, null, null,null );
        }
        catch(Exception _xException)
        {
            _xException.printStackTrace();
        }
        return _cur;
    }

}
