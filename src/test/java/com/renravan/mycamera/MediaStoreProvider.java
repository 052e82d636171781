/*
 * Backs a content provider with an in-memory SQLite database made in onCreate, so the table and
 * its rows last only as long as the provider instance. Every operation routes through where and
 * args. A uri ending in a numeric id is narrowed to that one row and the caller's selection is
 * dropped. Any other uri hands the selection and its arguments to SQLite unchanged.
 */
package com.renravan.mycamera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The system's media database, which Robolectric lacks: one table of image rows, found by _id
 * in the uri or by a selection, as the app's inserts, queries and deletes use it.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes SQLite create the database in memory, not in a file.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
                + " _size INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER, latitude REAL, longitude REAL)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the uri, so the returned uri ends in an id that hasId
        // recognises: the first insert gives .../1.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause. The sort order passes straight through.
        return db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same JPEG type, matching the single images table.
        return "image/jpeg";
    }

    private static boolean hasId(Uri uri) {
        // Only an all-digit last segment counts as an id: .../images/12 narrows to row 12, while a
        // uri ending in a word does not.
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        // With an id the caller's selection is replaced, not combined, and args supplies the id as
        // its one argument.
        return hasId(uri) ? "_id=?" : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? new String[] {uri.getLastPathSegment()} : selectionArgs;
    }
}
