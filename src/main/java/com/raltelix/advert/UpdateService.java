/*
 * Downloads an APK named by the start intent and launches the package installer for it.
 * onStartCommand either installs a file already present in the public Downloads directory or
 * starts an Rx chain. In that chain, saveFile streams the response into a temporary file, emitting
 * percent progress, then renames it to the final name. DownloadSubscribe receives the result on
 * the main thread, installing after a delay on success and stopping the service on error.
 * mDownloadDir and mFileName are set in onStartCommand and read later by saveFile and the
 * completion handler, and onDestroy cancels a running download.
 */
package com.raltelix.advert;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateService extends Service {

    private Subscription mDownloadSubscription;
    private File mDownloadDir;
    private String mFileName;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android O and later the service stops without downloading or installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopSelf();
        } else {
            mDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!mDownloadDir.exists()) {
                mDownloadDir.mkdirs();
            }
            // The final file name is the "name" extra plus ".apk"; the "url" extra supplies the
            // download address.
            mFileName = intent.getStringExtra("name").concat(".apk");
            File file = new File(mDownloadDir, mFileName);
            // An existing file with that name is treated as already downloaded and is installed
            // without fetching it again.
            if (file.exists()) {
                install(file);
                stopSelf();
            } else {
                Observable<Response<ResponseBody>> observable = HttpManager.getService().downloadFile(intent.getStringExtra("url"));
                // The network and file work runs on the io scheduler and the subscriber runs on
                // the main thread; progress values are buffered under backpressure and grouped
                // into one-second lists before delivery.
                mDownloadSubscription = observable.flatMap(new Func1<Response<ResponseBody>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Response<ResponseBody> responseBodyResponse) {
                        return saveFile(responseBodyResponse);
                    }
                })
                        .onBackpressureBuffer()
                        .buffer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DownloadSubscribe(getBaseContext()));
            }
        }
        return 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops further emissions, since saveFile checks isUnsubscribed before each
        // one.
        if (mDownloadSubscription != null && !mDownloadSubscription.isUnsubscribed()) {
            mDownloadSubscription.unsubscribe();
            mDownloadSubscription = null;
        }
    }

    private class DownloadSubscribe extends HttpSubscriber< List<Integer> > {

        public DownloadSubscribe(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Any download or save failure ends the service without installing.
            stopSelf();
        }

        @Override
        public void onCompleted() {

            // new Handler() binds to the calling thread's looper, which is the main thread here
            // because of observeOn; the install runs two seconds after completion.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    File file = new File(mDownloadDir, mFileName);
                    install(file);
                    stopSelf();
                }
            }, 2000);

        }

        /**
         * Progress lists are received but not displayed.
         */
        @Override
        public void onNext(List<Integer> integers) {


        }

    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        // From Android N a content URI from the app's FileProvider authority is used; older
        // versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(getApplicationContext(), "com.raltelix.advert.fileprovider", file);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service context, and the read grant lets
        // the installer open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }


    private Observable<Integer> saveFile(final Response<ResponseBody> response) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onStart();
                if (!response.isSuccessful()) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new RuntimeException("下载失败"));
                        subscriber.unsubscribe();
                    }
                    return;
                }

                ResponseBody responseBody = response.body();
                long fileSizeTotal = responseBody.contentLength();
                // A zero or negative length, including an unknown one, is reported as a failure;
                // this also keeps the progress division below from dividing by zero.
                if (fileSizeTotal <= 0) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new RuntimeException("下载失败"));
                        subscriber.unsubscribe();
                    }
                    return;
                }

                // Writes go to a fixed temporary name, so the final APK name only appears once a
                // complete download is renamed into place; any stale temp file is removed first.
                File tempFile = new File(mDownloadDir, "advert.temp.download");
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {

                    tempFile.createNewFile();

                    byte[] fileReader = new byte[4096];
                    long fileSizeDownloaded = 0;
                    inputStream = responseBody.byteStream();
                    outputStream = new FileOutputStream(tempFile);
                    while (true) {
                        // Progress is computed in long arithmetic before each read, so the first
                        // value is 0 and the value after the last byte is 100; for example,
                        // 500,000 of 2,000,000 bytes gives 25.
                        int progress = (int) (fileSizeDownloaded * 100 / fileSizeTotal);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(progress);
                        }
                        int read = inputStream.read(fileReader);

                        if (read == -1) {
                            break;
                        }

                        outputStream.write(fileReader, 0, read);
                        fileSizeDownloaded += read;

                    }
                    outputStream.flush();
                    inputStream.close();
                    outputStream.close();
                    // A short body fails the download and leaves any existing final file
                    // untouched.
                    if (fileSizeDownloaded < fileSizeTotal) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new RuntimeException("下载失败"));
                            subscriber.unsubscribe();
                        }
                        return;
                    }

                    File file = new File(mDownloadDir, mFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    tempFile.renameTo(file);

                    Thread.sleep(2000);

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    }

                } catch (Exception e) {
                    // Any exception is wrapped and passed to onError unless the subscriber has
                    // already gone.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new RuntimeException(e.toString()));
                        subscriber.unsubscribe();
                    }
                } finally {
                    // Closed on the error paths too; a second close after the success path does
                    // nothing.
                    Util.closeQuietly(inputStream);
                    Util.closeQuietly(outputStream);
                }
            }
        });
    }


}
