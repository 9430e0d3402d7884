// Stand-in for the download library (rxhttp), which no registry serves: downloads a URL to a file on
// OkHttp and RxJava 2, reporting the progress and then the file's path on the given scheduler.
package rxhttp.wrapper.param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.Progress;

public class RxHttp {
    /**
     * Every download goes through this one OkHttpClient of the stub's own, so interceptors,
     * timeouts or a cookie jar the app sets up elsewhere never apply to it, unlike the library,
     * whose requests use the client an app registers with it.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url);
    }

    public Observable<String> asDownload(final String destPath, final Consumer<Progress<String>> progressConsumer,
                                         Scheduler observeOnScheduler) {
        return Observable.<Object>create(emitter -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -2;
                File file = new File(destPath);
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            emitter.onNext(new Progress<String>(percent, done, total));
                        }
                    }
                }
                emitter.onNext(destPath);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(observeOnScheduler)
                .doOnNext(item -> {
                    if (item instanceof Progress) {
                        //noinspection unchecked
                        progressConsumer.accept((Progress<String>) item);
                    }
                })
                .filter(item -> item instanceof String)
                .map(item -> (String) item);
    }
}
