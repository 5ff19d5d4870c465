/*
 * Tests register a ContentProvider as the phone's media store and tell ShadowClassifierXnet which
 * two tags each photo path gets. They then run AlbumAnalyzeManager over the store until its
 * callback reports the end, and search through queryPhotos with an AnswerScene.Result whose type
 * is a tag and whose extra is a day. Each provider row holds seven values (id, bucket, path, time
 * taken, file name, then two nulls), which must match the projection the analyzer asks for. Tags
 * must be registered before analyze runs, because classification happens during the analysis.
 */
package com.tencent.ai.dobby.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;
import com.tencent.voice.service.layer.album.ShadowClassifierXnet;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The album analysis: each new photo of the phone's camera album is classified and stored, and an
 * album search answer finds photos by what they show and by the day they were taken.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumAnalyzeTest {

    /** The phone's media store, holding two camera photos. */
    public static class CameraAlbum extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to prepare, because query builds its rows again on every call.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MatrixCursor rejects any row whose length differs from the projection's, so the
            // analyzer must ask for exactly seven columns, in this order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The photos are taken at noon on 2020-03-05 and 2021-07-01; the day searches below
            // match only the second photo.
            cursor.addRow(new Object[]{"1", "Camera", "/sdcard/DCIM/Camera/cat.jpg", taken(2020, 3, 5), "cat.jpg", null, null});
            cursor.addRow(new Object[]{"2", "Camera", "/sdcard/DCIM/Camera/beach.jpg", taken(2021, 7, 1), "beach.jpg", null, null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The analyzer only queries the store, so the other members return empty results.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's media store, holding a photo the classifier can't read and one it can. */
    public static class AlbumWithBlurredPhoto extends CameraAlbum {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // In the test using this album only dinner.jpg gets tags, so the analysis has to get
            // past blurred.jpg to reach it.
            cursor.addRow(new Object[]{"3", "Camera", "/sdcard/DCIM/Camera/blurred.jpg", taken(2022, 1, 2), "blurred.jpg", null, null});
            cursor.addRow(new Object[]{"4", "Camera", "/sdcard/DCIM/Camera/dinner.jpg", taken(2022, 1, 3), "dinner.jpg", null, null});
            return cursor;
        }
    }

    /**
     * Month is 1-based here and turned into Calendar's 0-based month; for example taken(2021, 7,
     * 1) gives July 1, 2021, 12:00:00 local time. The millisecond field is not cleared, so it
     * keeps the current clock's value.
     */
    private static long taken(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    /** The phone's album is this provider's; the album analyzer reads it to the end. */
    private static void analyze(Class<? extends ContentProvider> album) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under the media store authority, so content resolver queries on MediaStore
        // URIs reach this provider instead of an empty store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(album));
        // A one-element array, so the anonymous callback can set it.
        final boolean[] finished = {false};
        AlbumAnalyzeManager manager = AlbumAnalyzeManager.getInstance();
        // The callback is set before init, so an early onFinished cannot be missed.
        manager.setCallback(new AlbumAnalyzeManager.Callback2() {
            @Override
            public void onProgress(String name) {
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });

        assertTrue(manager.init(Robolectric.buildActivity(Activity.class).setup().get()));
        // Up to 250 rounds of main-looper idling plus a 20 ms sleep, about 5 seconds, so that both
        // posted and background work can go on.
        for (int i = 0; i < 250 && !finished[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(finished[0]);
    }

    /**
     * Either argument may be an empty string; the assertions below show that an empty type
     * searches by day alone and an empty date searches by tag alone.
     */
    private static ArrayList<Photo> search(String type, String date) {
        AnswerScene.Result result = new AnswerScene.Result();
        result.type = type;
        result.extra = date;
        return AlbumAnalyzeManager.getInstance().queryPhotos(result);
    }

    @Test
    public void cameraPhotosAreClassifiedAndFoundByTagAndDay() throws Exception {
        ShadowClassifierXnet.see("/sdcard/DCIM/Camera/cat.jpg", "猫", "动物");
        ShadowClassifierXnet.see("/sdcard/DCIM/Camera/beach.jpg", "海滩", "风景");
        analyze(CameraAlbum.class);

        assertEquals("/sdcard/DCIM/Camera/cat.jpg", search("动物", "").get(0).getPath());
        assertEquals(1, search("风景", "").size());
        assertEquals("/sdcard/DCIM/Camera/beach.jpg", search("", "2021-07-01").get(0).getPath());
        // Both filters apply together: the cat photo is from 2020, so the day 2021-07-01 gives no
        // result.
        assertEquals(0, search("猫", "2021-07-01").size());
    }

    @Test
    public void aPhotoTheClassifierCannotReadLeavesTheOthersFoundByTag() throws Exception {
        ShadowClassifierXnet.see("/sdcard/DCIM/Camera/dinner.jpg", "美食", "人物");
        analyze(AlbumWithBlurredPhoto.class);

        assertEquals("/sdcard/DCIM/Camera/dinner.jpg", search("美食", "").get(0).getPath());
    }
}
