/*
 * Runs a single-threaded write loop on a Looper. Callers put WriteTask entries into the deque, and
 * a 1001 message drives the loop while a 1000 message tears it down. Each 1001 round takes one
 * task and hands its Request to the sink, cast to RequestWriter, either directly or through the
 * writer's owner. It then releases the request and posts the next 1001 so the loop continues.
 * threadId lets callers check whether they already run on the loop's thread.
 */
package app.click3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;

import app.transfer.dispatch.RequestWriter;

public final class WriteHandler extends Handler {
    /**
     * Shared between producer threads and the looper thread; the blocking deque makes the hand-off
     * between them thread-safe.
     */
    public final LinkedBlockingDeque<WriteTask> queue = new LinkedBlockingDeque<>();
    public final long threadId;
    public WriteCallback sink;
    public boolean closed = false;

    public static final int DEFAULT_FLAG = 0;

    public static final class WriteTask {
        public final boolean direct;
        public final Request request;

        public WriteTask(Request request, boolean direct) {
            this.direct = direct;
            this.request = request;
        }
    }

    public WriteHandler(Looper looper) {
        super(looper);
        // Captured once so isOnWriteThread can compare thread ids without going back to the
        // Looper.
        threadId = looper.getThread().getId();
    }

    // 1001: write the next queued request and schedule the next round, 1000: drop pending requests and quit
    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what == 1001) {
            try {
                // take blocks the looper thread until a task is queued, so no other message on
                // this Looper is handled while it waits.
                WriteTask task = queue.take();
                // Read once into a local so the null check and the write use the same sink even if
                // the field is reassigned from another thread.
                WriteCallback callback = sink;
                try {
                    if (callback != null && task != null) {
                        Request request = task.request;
                        if (task.direct) {
                            ((RequestWriter) callback).writeDirect(request);
                        } else {
                            ((RequestWriter) callback).owner.write(request);
                        }
                    }
                } finally {
                    if (task != null && task.request != null) {
                        // Runs whether the write succeeded, threw, or was skipped for lack of a
                        // sink, so each taken request is released here.
                        task.request.release();
                    }
                }
            } catch (InterruptedException e) {
                // Clears any duplicate pending rounds; the finally block below still posts one new
                // 1001, so a single round stays scheduled.
                removeMessages(1001);
                Log.d("f", "queue process interrupt : " + e.getMessage());
            } catch (Exception e) {
                removeMessages(1001);
                Log.e("f", "write process fail", e);
            } finally {
                // Runs after every round, failures included, which is what keeps the loop going.
                sendEmptyMessage(1001);
            }
        } else if (what == 1000) {
            // Snapshots the queue so each pending request can be released before the queue is
            // emptied and the Looper stops.
            WriteTask[] pending = queue.toArray(new WriteTask[0]);
            Log.d("f", String.format(Locale.US, "quit write queue quit with %d requests", pending.length));
            for (WriteTask task : pending) {
                if (task != null && task.request != null) {
                    task.request.release();
                }
            }
            queue.clear();
            getLooper().quit();
        }
    }

    public final boolean isOnWriteThread() {
        return Thread.currentThread().getId() == threadId;
    }

    public interface WriteCallback {
    }

}
