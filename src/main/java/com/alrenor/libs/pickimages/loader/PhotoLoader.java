/*
 * Reads images from the external MediaStore, newest first by date taken, and turns each row into a
 * PhotoInfo holding the file path and the file's length. queryAllImages returns one flat list,
 * stopping at the first exception and keeping the rows read so far. loadAlbums returns an "all
 * photos" album first, followed by one album per bucket, and skips rows whose file is missing, not
 * a regular file or empty. Each method closes its cursor in a finally block.
 */
package com.alrenor.libs.pickimages.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import base.lib.logging.Logger;

import com.alrenor.libs.pickimages.R;
import com.alrenor.libs.pickimages.model.Album;
import com.alrenor.libs.pickimages.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoLoader {

    public static List<PhotoInfo> queryAllImages(Context context) {
        Cursor cursor = null;
        final List<PhotoInfo> result = new ArrayList<>();
        final String[] projection = new String[]{
                Media._ID,
                Media.BUCKET_ID,
                Media.BUCKET_DISPLAY_NAME,
                Media.DATA,
                Media.DATE_TAKEN,
                Media.ORIENTATION,
                Media.DATA
        };
        final String sortOrder = Media.DATE_TAKEN + " DESC";
        try {
            cursor = MediaStore.Images.Media.query(
                    context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, "", null, sortOrder);
            if (cursor != null) {
                final int bucketNameColumnIndex = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                final int bucketIdColumnIndex = cursor.getColumnIndex(Media.BUCKET_ID);
                while (cursor.moveToNext()) {
                    final int bucketId = cursor.getInt(bucketIdColumnIndex);
                    final String bucketName = cursor.getString(bucketNameColumnIndex);
                    int index = cursor.getColumnIndex(Media.DATA);
                    final int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
                    final String path = cursor.getString(index);
                    File file = new File(path);
                    final PhotoInfo photo = new PhotoInfo();
                    photo.path = path;
                    // File.length gives 0 when the file does not exist, so missing files are kept
                    // here with size 0.
                    photo.size = file.length();
                    result.add(photo);
                }
            }
        } catch (Exception e) {
            // Failures are ignored; whatever was read so far is returned.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static List<Album> loadAlbums(Context context) {
        final String[] projection = new String[]{
                Media._ID,
                Media.BUCKET_ID,
                Media.BUCKET_DISPLAY_NAME,
                Media.DATA,
                Media.DATE_TAKEN
        };
        final String sortOrder = Media.DATE_TAKEN + " DESC";
        // Always at index 0 and gets every kept photo, so the list is never empty even when the
        // query fails.
        final Album all = new Album(context.getString(R.string.all_photos));
        final List<Album> albums = new ArrayList<>();
        albums.add(all);
        // Maps bucket id to its album so photos from the same bucket go into one album.
        final Map<Integer, Album> albumMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = MediaStore.Images.Media.query(
                    context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, "", null, sortOrder);
            if (cursor != null) {
                final int idColumnIndex = cursor.getColumnIndex(Media._ID);
                final int bucketIdColumnIndex = cursor.getColumnIndex(Media.BUCKET_ID);
                final int bucketNameColumnIndex = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                final int dataColumn = cursor.getColumnIndex(Media.DATA);
                while (cursor.moveToNext()) {
                    final int bucketId = cursor.getInt(bucketIdColumnIndex);
                    final String bucketName = cursor.getString(bucketNameColumnIndex);
                    final int id = cursor.getInt(idColumnIndex);
                    final String path = cursor.getString(dataColumn);
                    try {
                        final File file = new File(path);
                        // Unlike queryAllImages, rows without a readable non-empty file are
                        // dropped before reaching any album.
                        if (!file.exists() || !file.isFile() || file.length() <= 0) {
                            continue;
                        }
                        final PhotoInfo photo = new PhotoInfo();
                        photo.path = path;
                        photo.size = file.length();
                        // The same PhotoInfo object goes into both the all-photos album and its
                        // bucket album.
                        all.addPhoto(photo);
                        Album album = albumMap.get(bucketId);
                        if (album == null) {
                            // Buckets are appended the first time they are seen, and since rows
                            // come newest first, albums are ordered by their newest photo.
                            album = new Album(bucketName);
                            albumMap.put(bucketId, album);
                            albums.add(album);
                        }
                        album.addPhoto(photo);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albums;
    }
}
