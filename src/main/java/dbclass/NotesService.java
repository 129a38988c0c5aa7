/*
 * Stores text entries in the notes table and returns the newest ones. Before every insert, addNote
 * trims rows whose id is more than twenty below the current maximum; it does not check for empty
 * or repeated text. getAllNoteList reads at most twenty rows, newest first, and delete removes
 * every row.
 */
package dbclass;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bean.NotesBean;

import java.util.ArrayList;
import java.util.List;

public class NotesService {
	
	DBOpenHelper DBOpenHelper;

	public NotesService(Context context) {
		this.DBOpenHelper = new DBOpenHelper(context);
	}

	public void addNote(NotesBean note) {
		SQLiteDatabase database = this.DBOpenHelper.getWritableDatabase();
        int totalnum=0;
        int maxid=0;
        Cursor sor=database.rawQuery("select count(id) as shuliang,max(id) as id from notes ",null);
        while (sor.moveToNext()) {
        	totalnum=sor.getInt(sor.getColumnIndex("shuliang"));
        	maxid=sor.getInt(sor.getColumnIndex("id"));
        }
        // 只保留最近的20条记录
        if(totalnum>20&&maxid>20){
        	int min=maxid-20;
        	database.execSQL("delete from notes where id < "+min);
        }
        sor.close();
		database.execSQL("insert into notes(content) values(?)",
				new Object[] { note.getConcet() });
	}
	
	public void delete(){
		SQLiteDatabase database = this.DBOpenHelper.getWritableDatabase();
		database.execSQL("delete from notes");
	}
/**
 * 查询对象
 * */

	public List<NotesBean> getAllNoteList() {
		List<NotesBean> notelist = new ArrayList<NotesBean>();
		SQLiteDatabase database = this.DBOpenHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from notes order by id desc limit 0,20", null);	
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String content = cursor.getString(cursor
					.getColumnIndex("content"));

			NotesBean note = new NotesBean();
			note.setId(id);
			note.setConcet(content);
			notelist.add(note);
		}
		cursor.close();
		return notelist;
	}

	
	

	
}
