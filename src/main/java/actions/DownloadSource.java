package actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.ResponseBody;
import repo.DownloadRepository;

/**
 * Downloads a URL through the backend client into a file, and emits the share done (0 to 1) as
 * the bytes arrive, a step of at least one percent at a time; completes when the file is whole.
 * kind tags the caller (2: the update package).
 */
public final class DownloadSource implements ObservableOnSubscribe<Float> {

    public final DownloadRepository repository;

    public final String url;

    public final File target;

    public final int kind;

    public DownloadSource(DownloadRepository repository, String url, File target, int kind) {
        this.repository = repository;
        this.url = url;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
        ResponseBody body = repository.api.download(url).blockingGet();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (emitter.isDisposed()) {
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        emitter.onNext(done / (float) total);
                    }
                }
            }
        }
        emitter.onComplete();
    }
}
