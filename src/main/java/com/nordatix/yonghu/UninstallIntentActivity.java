/*
 * On creation, deletes the database named by DBOpenHelper.DATABASE_NAME and sets no layout of its
 * own.
 */
package com.nordatix.yonghu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dbutil.DBOpenHelper;

public class UninstallIntentActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteDatabase(DBOpenHelper.DATABASE_NAME);



    }


}
