/*
 * Finds, tags, geocodes and searches the device's camera photos, storing the results in AlbumDao.
 * init loads a classifier model from assets and, once storage permission is granted, starts a
 * loader over images in the "Camera" bucket. Each finished cursor is scanned on a background
 * thread: a photo not yet stored gets its two top classifier labels as a tag and a place lookup,
 * with lookups skipped for photos within 10 km of the last looked-up one. The find methods and
 * queryPhotos then filter the stored photos by address, tag, date or position. The volatile
 * running flag is shared between the UI thread and the scan thread and is the only way a scan is
 * stopped.
 */
package com.tencent.ai.dobby.album;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.dobby.cache.AlbumDao;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.voice.service.layer.album.ClassifierXnet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class AlbumAnalyzeManager implements LoaderManager.LoaderCallbacks {
    private final String TAG = "AlbumAnalyzeManager";
    private ClassifierXnet classifier;
    private static AlbumAnalyzeManager instance;
    /**
     * Read by the scan thread after each photo and written from the UI thread, hence volatile.
     */
    private volatile boolean running = true;
    /**
     * Columns read by processCursor; the column indexes are looked up by name, so the order here
     * does not matter.
     */
    private String[] PROJECTION = new String[]{MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE
    };

    private Activity activity;
    private Callback2 callback;
    private TencentSearch search;

    /**
     * One-element array used as an out parameter: GetOuputsize writes the classifier's output
     * count into index 0.
     */
    private int[] outputSize = {0};

    private Thread loaderThread;


    private AlbumAnalyzeManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AlbumAnalyzeManager getInstance() {
        if (instance == null) {
            instance = new AlbumAnalyzeManager();
        }
        return instance;
    }

    /**
     * Returns false when storage permission is missing: it requests it with request code 1 and
     * does not start the loader, so init must be called again after the grant. A model that fails
     * to load is only logged, and init still goes on.
     */
    public boolean init(Activity activity) {
        this.activity = activity;
        search = new TencentSearch(activity);
        running = true;
        this.classifier = new ClassifierXnet();
        try {
            loadModels();
        } catch (IOException e) {
            Log.e("MainActivity", "initClassifierXnet error");
        }
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return false;
        } else {
            // Loader id 0 with this as callbacks; the loader calls onCreateLoader and later
            // onLoadFinished.
            activity.getLoaderManager().initLoader(0, null, this);
            return true;
        }
    }

    /**
     * An address of the form "index_<id>" points to another stored photo's address. For example
     * "index_42" copies photo 42's address into this one. If photo 42 has no address yet, a lookup
     * is started for it and this photo is left out of this search.
     */
    public ArrayList<Photo> findByAddress(String address) {
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<Photo> allPhotos = AlbumDao.getPhotos();
        for (Photo photo : allPhotos) {
            if (!TextUtils.isEmpty(photo.getAddress())) {
                Log.d("AlbumAnalyzeManager", "Address:" + photo.getAddress());
                if (photo.getAddress().startsWith("index")) {
                    String[] data = photo.getAddress().split("_");
                    Log.d("AlbumAnalyzeManager", "OriginalAddress:" + AlbumDao.getPhoto(data[1]).getAddress());
                    if (AlbumDao.getPhoto(data[1]).getAddress() == null) {
                        AlbumDao.getPhoto(data[1]).startQueryAddress(search);
                        continue;
                    } else {
                        photo.setAddress(AlbumDao.getPhoto(data[1]).getAddress());
                    }

                }
                // Case-sensitive substring match, so a city name matches any full address that
                // contains it.
                if (photo.getAddress().contains(address)) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * Tags are "label0,label1", so this is a substring match against both labels at once; untagged
     * photos are skipped.
     */
    public ArrayList<Photo> findByTag(String tag) {
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<Photo> allPhotos = AlbumDao.getPhotos();
        if (allPhotos != null) {
            for (Photo photo : allPhotos) {
                Log.d("AlbumAnalyzeManager", "getTag:" + photo.getTag());
                // getTag() may be null here. Photos whose classification failed never had a
                // tag set.
                if (photo.getTag() != null && photo.getTag().contains(tag)) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    public String formatDate(Long date) {
        // Formats with the default time zone, so a photo taken near midnight can fall on a
        // different day than in UTC.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(date));
    }

    public ArrayList<Photo> findByDate(String year, String month, String date) {
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<Photo> allPhotos = AlbumDao.getPhotos();
        // Compared as plain strings with "yyyyMMdd", so month and day must be passed as two
        // digits; a month of "3" never matches "03".
        String ymd = year + month + date;
        Log.d("AlbumAnalyzeManager", "date:" + ymd);
        if (allPhotos != null) {
            for (Photo photo : allPhotos) {
                if (formatDate(photo.getDate()).equals(ymd)) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    public ArrayList<Photo> findRecent(int number) {
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<Photo> allPhotos = AlbumDao.getPhotos();
        if (allPhotos != null) {
            // Clips the count to the list size; a negative count gives an empty list because the
            // loop does not run.
            if (allPhotos.size() <= number) {
                number = allPhotos.size();
            }
            for (int i = 0; i < number; i++) {
                // Takes the first entries in whatever order AlbumDao.getPhotos returns them.
                photos.add(allPhotos.get(i));
            }
        }
        return photos;
    }

    public ArrayList<Photo> queryPhotos(AnswerScene.Result result) {
        ArrayList<Photo> photos;
        // Precedence: place name first, then date (extra), then tag (type), otherwise a number of
        // photos. A date and a tag given alongside a place only narrow the place results.
        if (!TextUtils.isEmpty(result.name)) {
            photos = findByAddress(result.name);
            if (!TextUtils.isEmpty(result.extra)) {
                Iterator<Photo> iterator = photos.iterator();
                // extra must split on '-' into at least three parts, year, month and day, which
                // are joined and compared with formatDate's yyyyMMdd.
                String[] data = result.extra.split("-");
                while (iterator.hasNext()) {
                    Photo photo = iterator.next();
                    if (!formatDate(photo.getDate()).equals(data[0] + data[1] + data[2])) {
                        iterator.remove();
                    }
                }
                if (!TextUtils.isEmpty(result.type)) {
                    Iterator<Photo> iterator1 = photos.iterator();
                    while (iterator1.hasNext()) {
                        Photo photo = iterator1.next();
                        if (photo.getTag() == null || !photo.getTag().contains(result.type)) {
                            iterator1.remove();
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(result.type)) {
                Iterator<Photo> iterator = photos.iterator();
                while (iterator.hasNext()) {
                    Photo photo = iterator.next();
                    if (photo.getTag() == null || !photo.getTag().contains(result.type)) {
                        iterator.remove();
                    }
                }
            }
        } else if (!TextUtils.isEmpty(result.extra)) {
            String[] data = result.extra.split("-");
            Log.d("AlbumAnalyzeManager", "date:" + data.length);
            photos = findByDate(data[0], data[1], data[2]);
            if (!TextUtils.isEmpty(result.type)) {
                Iterator<Photo> iterator = photos.iterator();
                while (iterator.hasNext()) {
                    Photo photo = iterator.next();
                    if (photo.getTag() == null || !photo.getTag().contains(result.type)) {
                        iterator.remove();
                    }
                }
            }
        } else if (!TextUtils.isEmpty(result.type)) {
            photos = findByTag(result.type);
        } else {
            // -1 means no count was given and becomes 10; this also changes the caller's result
            // object.
            if (result.code == -1) {
                result.code = 10;
            }
            photos = findRecent(result.code);
        }

        return photos;

    }

    // 获得相机目录中的图片
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Queries external images whose bucket is "Camera", with a null sort order, so rows come
        // in the provider's default order.
        return new CursorLoader(
                AppContext.getContext(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,// 查询的列
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?",
                new String[]{"Camera"},
                null);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {

        // The loader closes the previous cursor once this returns, so a scan over it stops first.
        onLoaderReset(loader);
        // Starts a fresh scan over the new cursor; photos already stored are skipped there, so
        // only new ones are processed.
        processCursor(loader, (Cursor) data);

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader closes the cursor once this returns: the scan reading it ends its current
        // photo and stops before that.
        if (loaderThread != null) {
            // Clears running only long enough for the old scan to exit, then restores it. A stop
            // set earlier through setRunning(false) therefore survives, and a running state lets
            // the next scan proceed. join blocks the calling thread until the current photo
            // finishes decoding and classifying.
            boolean wasRunning = running;
            running = false;
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            running = wasRunning;
        }
    }

    /**
     * Runs the scan on a new thread each call. onLoadFinished stops the previous scan before
     * calling it.
     */
    public void processCursor(final Loader<Cursor> loader, final Cursor cursor) {
        // The thread captures the cursor passed in, which the loader owns and closes later;
        // onLoaderReset joins this thread before that happens.
        loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //如果数据库中总共存在的图片集合大小>0
                float prevLatitude = -1;
                float prevLongitude = -1;
                String prevId = "";
                // A null or empty cursor returns without calling onFinished.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int _id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                        int _displayName = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        int _TIME = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                        final int _data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        int _lantitude = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
                        int _longitude = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);

                        do {
                            // Photos already stored by media id are skipped entirely, with no
                            // progress callback, classification or lookup.
                            if (!AlbumDao.hasPhoto(cursor.getString(_id))) {
                                Photo photo = new Photo();
                                photo.setId(cursor.getString(_id));
                                photo.setDate(cursor.getLong(_TIME));

                                photo.setPath(cursor.getString(_data));
                                photo.setName(cursor.getString(_displayName));

                                if (callback != null) {
                                    // Runs on the scan thread, before the slow decode and classify
                                    // steps for this photo.
                                    callback.onProgress(photo.getName());
                                }
                                Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
                                int nScores = outputSize[0];
                                // Serializes classifier calls and use of the shared result arrays,
                                // which every scan thread writes into.
                                synchronized (AlbumAnalyzeManager.this) {
                                    if (classifier.Classifier(bitmap, indices, labels, scores, confidences, nScores, 2)) {

                                        // Tag is the first two labels joined by a comma; when
                                        // Classifier returns false the tag stays null, which
                                        // findByTag and queryPhotos allow for.
                                        photo.setTag(labels[0] + "," + labels[1]);
                                        Log.d("AlbumAnalyzeManager", "tag:" + photo.getTag());
                                    }
                                }

                                // A location is used only when latitude is present, non-empty and
                                // non-zero, and only while the cursor is still open.
                                if (!cursor.isClosed() && !cursor.isNull(_lantitude) && !TextUtils.isEmpty(cursor.getString(_lantitude)) && Float.parseFloat(cursor.getString(_lantitude)) != 0) {
                                    photo.setLatitude(Float.parseFloat(cursor.getString(_lantitude)));
                                    photo.setLongtitude(Float.parseFloat(cursor.getString(_longitude)));
                                    // 与上次查询地址的位置相距超过10公里才重新查询，否则引用那张照片的地址
                                    if (prevLatitude == -1 || prevLongitude == -1) {
                                        // The first photo with a location in a scan always gets a
                                        // lookup and becomes the reference point.
                                        photo.startQueryAddress(search);
                                        prevLatitude = photo.getLatitude();
                                        prevLongitude = photo.getLongtitude();
                                        prevId = photo.getId();
                                    } else {
                                        float[] results = new float[1];
                                        // Distance in metres; for example 12,000 m starts a new
                                        // lookup and moves the reference point, while 3,000 m
                                        // stores "index_<prevId>" instead.
                                        Location.distanceBetween(photo.getLatitude(), photo.getLongtitude(), prevLatitude, prevLongitude, results);
                                        Log.d("GalleryActivity", "distance:" + results[0]);
                                        if (results[0] > 10000) {
                                            try {
                                                // Waits 200 ms before each lookup after the first;
                                                // if interrupted, both the lookup and the reference
                                                // update are skipped for this photo.
                                                Thread.sleep(200);
                                                photo.startQueryAddress(search);
                                                prevLatitude = photo.getLatitude();
                                                prevLongitude = photo.getLongtitude();
                                                prevId = photo.getId();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Format that findByAddress splits on "_" to reach the
                                            // referenced photo.
                                            photo.setAddress("index_" + prevId);
                                            AlbumDao.insertPhoto(photo);
                                        }
                                    }
                                } else {
                                    // Photos without a usable location are stored with no address,
                                    // so findByAddress never returns them.
                                    AlbumDao.insertPhoto(photo);
                                }
                            }
                        } while (running && cursor.moveToNext());
                    }
                } else {
                    return;
                }
                // Called both after a complete scan and after one stopped through running, on the
                // scan thread.
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        loaderThread.start();
    }

    /**
     * Result buffers filled by the classifier, sized in loadModels to outputSize[0]; they stay
     * null when that count is 0.
     */
    float[] scores;
    int[] indices;
    String[] labels;
    float[] confidences;

    /**
     * The scan sees the change after finishing its current photo.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Reads four asset files fully into memory and passes them to the native classifier, then
     * reads back its output count.
     */
    private void loadModels() throws IOException {

        InputStream param = activity.getAssets().open("xnet_classifier.param.bin.xd");
        // Buffer sized by available() and filled with a single read call, so it holds what the
        // asset stream reports as available.
        byte[] parambuffer = new byte[param.available()];
        param.read(parambuffer);
        param.close();

        InputStream bin = activity.getAssets().open("xnet_classifier.bin.xd");
        byte[] binbuffer = new byte[bin.available()];
        bin.read(binbuffer);
        bin.close();

        InputStream lb = activity.getAssets().open("label.txt");
        byte[] lbbuffer = new byte[lb.available()];
        lb.read(lbbuffer);
        lb.close();

        InputStream tr = activity.getAssets().open("threshold.txt");
        byte[] trbuffer = new byte[tr.available()];
        tr.read(trbuffer);
        tr.close();

        // Init must run before GetOuputsize; outputSize[0] sizes the result arrays used by every
        // later Classifier call.
        classifier.Init(parambuffer, binbuffer, lbbuffer, trbuffer);
        classifier.GetOuputsize(outputSize);
        if (outputSize[0] != 0) {
            indices = new int[outputSize[0]];
            labels = new String[outputSize[0]];
            scores = new float[outputSize[0]];
            confidences = new float[outputSize[0]];
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Both callbacks arrive on the scan thread, so a UI listener must switch threads itself.
     */
    public interface Callback2 {

        void onProgress(String name);

        void onFinished();

    }


}
