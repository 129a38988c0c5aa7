/*
 * Keeps a short history of text entries in the city table and returns it newest first. addNote
 * trims old rows by id, skips empty text and text already stored, then inserts. getAllNoteList
 * turns each row into a NotesBean, and delete empties the table. Every method gets its database
 * from the helper created in the constructor.
 */
package dbclass;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bean.NotesBean;

import java.util.ArrayList;
import java.util.List;

public class CityService {
	
	DBOpenHelper DBOpenHelper;

	public CityService(Context context) {
		this.DBOpenHelper = new DBOpenHelper(context);
	}

	public void addNote(NotesBean note) {
		// Empty text adds nothing and also skips the trimming below.
		if(!note.getConcet().equals("")){
			SQLiteDatabase database = this.DBOpenHelper.getWritableDatabase();
	        int totalnum=0;
	        int maxid=0;
	        Cursor sor=database.rawQuery("select count(id) as shuliang,max(id) as id from city ",null);
	        while (sor.moveToNext()) {
	        	totalnum=sor.getInt(sor.getColumnIndex("shuliang"));
	        	maxid=sor.getInt(sor.getColumnIndex("id"));
	        }
	        sor.close();
	        // 只保留最近的20条记录
	        if(totalnum>20&&maxid>20){
	        	int min=maxid-20;
	        	database.execSQL("delete from city where id < "+min);
	        }
	        int exists=0;
	        Cursor sor2=database.rawQuery("select * from city where content = ? order by id desc ",new String[]{note.getConcet()});
	        while (sor2.moveToNext()) {
	        	exists=1;
	        }
	        sor2.close();
	        // Text that is already stored leaves the table unchanged apart from the trim, so a
	        // repeated entry keeps its old id and place in the ordering.
	        if(exists==0){
	        	database.execSQL("insert into city(content) values(?)",
					new Object[] { note.getConcet() });
	        }
		}
	}
	
	public void delete(){
		SQLiteDatabase database = this.DBOpenHelper.getWritableDatabase();
		database.execSQL("delete from city");
	}
/**
 * 查询对象
 * */

	public List<NotesBean> getAllNoteList() {
		List<NotesBean> notelist = new ArrayList<NotesBean>();
		SQLiteDatabase database = this.DBOpenHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from city order by id desc", null);	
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
