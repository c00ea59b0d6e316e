/*
 * Runs one side of a request/response protocol over a Netty WebSocket channel, in both directions.
 * Each outgoing call gets a random rid and returns an RxJava Single for a text reply or an
 * Observable of ByteBuf chunks for a streamed reply. Their emitters are kept in the shared maps
 * keyed by rid, and channelRead0 matches incoming frames back to them by that rid. Text frames
 * carry a whole request or response. A streamed transfer is a non-final binary frame with a
 * length-prefixed JSON header, then continuation frames, the final one ending in a success or fail
 * flag; incoming text requests run on a separate write-queue thread, and the write methods may
 * only be called there.
 */
package app.transfer.dispatch;

import android.os.HandlerThread;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.biz.connect.session.contract.FlagConst;
import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.biz.connect.session.contract.Response;
import com.quavetia.app.transfer.bo.trans.SpeedData;

import app.click3.WriteHandler;
import errors.TransError;
import app.transfer.net.CallbackDispatcher;
import app.transfer.net.LanCallback;
import app.transfer.net.TransMapper;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import util.RandomHolder;

public abstract class WebSocketSessionHandler extends SimpleChannelInboundHandler<WebSocketFrame> {

    public abstract void onCommand(String[] cParts);

    /**
     * Called from write, so it runs on the write queue's thread, which is where writeSuccess,
     * writeFailure and writeResponse must be called.
     */
    public abstract void onRequest(Request req);

    public abstract void onSessionClosed();

    public final long nodeId;
    /**
     * Keyed by rid; handleResponse drops any response whose rid is missing here, and generateRid
     * retries an rid already present.
     */
    public final ConcurrentHashMap<String, Request> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Emitters of text-reply calls, keyed by rid; handleResponse resolves them with the reply data
     * or a TransError.
     */
    public final ConcurrentHashMap<String, SingleEmitter<String>> responseEmitters = new ConcurrentHashMap<>();
    /**
     * Emitters of streamed calls, keyed by rid; chunks of a binary response are pushed to the
     * matching entry, and a chunk with no entry is dropped.
     */
    public final ConcurrentHashMap<String, ObservableEmitter> binaryEmitters = new ConcurrentHashMap<>();
    public final WriteHandler.WriteCallback requestWriter = new RequestWriter();
    /**
     * The binary response or request being streamed in right now. handleRequest and handleResponse
     * refuse to open a new transfer while either one is set, and the final continuation frame
     * clears it.
     */
    public Response continuationResponse;
    public Request continuationRequest;

    /**
     * Null until handlerAdded runs; isConnected and the inner writer check for that.
     */
    public Channel channel;
    public SpeedData speedData;

    /**
     * Signalled only inside handlerAdded, so it has to be set before the handler joins the
     * pipeline.
     */
    public SingleEmitter<Boolean> readyEmitter;
    /**
     * Set in handlerAdded; the write methods throw if called off its thread.
     */
    public WriteHandler queueHandler;

    public WebSocketSessionHandler(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Sends a request that expects one text reply. The Single errors if no reply arrives within 10
     * seconds, and the TaskDispatcher given to doFinally runs once however the Single ends,
     * including disposal.
     */
    public final Single<String> requestAsync(String path, String data) {
        final String rid = generateRid();
        Request req = new Request(rid, path);
        req.data = data;
        Single<String> observable = Single.create(new RequestSubscriber(this, rid, req, 0)).timeout(10, TimeUnit.SECONDS);
        TaskDispatcher dispatcher = new TaskDispatcher(0, this, rid);
        return observable.doFinally(dispatcher);
    }

    /**
     * Sends a request whose reply streams in as ByteBuf chunks. The timeout applies to each gap,
     * not to the whole stream: with maxTimeout 30, the Observable errors if the first chunk, or
     * any later one, comes more than 30 seconds after the previous event. doFinally runs its
     * dispatcher once on completion, error, timeout or disposal.
     */
    public final Observable<ByteBuf> requestWithTimeout(int maxTimeout, String path, String data) {
        final String rid = generateRid();
        Request req = new Request(rid, path);
        req.data = data;
        SessionTask task = new SessionTask(this, rid, req);
        Observable<ByteBuf> created = Observable.create(task);
        UiDispatcher dispatcher = new UiDispatcher(this, 0);
        Observable<ByteBuf> lifecycle = created.doOnNext(dispatcher);
        Observable<ByteBuf> mapped = lifecycle.doAfterNext(new LanCallback(2));
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        if (unit == null) {
            throw new NullPointerException("timeUnit is null");
        }
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        Observable<ByteBuf> timeout = mapped.timeout(maxTimeout, unit, scheduler);
        return timeout.doFinally(new CallbackDispatcher(3, this, rid));
    }

    public final boolean isConnected() {
        return this.channel != null && this.channel.isOpen();
    }

    public final void closeChannel() {
        if (this.channel != null) this.channel.close();
    }

    /**
     * Replies with a text frame and a data size of zero; it throws unless called on the write
     * queue thread.
     */
    public final void writeSuccess(Request req, String data) {
        if (!queueHandler.isOnWriteThread()) {
            throw new RuntimeException("write data in wrong thread");
        }
        Response resp = new Response(req.rid, 0L);
        resp.setData(data);
        this.channel.writeAndFlush(new TextWebSocketFrame(resp.toString()));
    }

    /**
     * Same thread rule as writeSuccess, but the Response carries the error code and message
     * instead of data.
     */
    public final void writeFailure(Request req, int code, String message) {
        if (!queueHandler.isOnWriteThread()) {
            throw new RuntimeException("write data in wrong thread");
        }
        Response resp = new Response(req.rid, code, 0L, message);
        this.channel.writeAndFlush(new TextWebSocketFrame(resp.toString()));
    }

    /**
     * Starts a streamed reply with a non-final binary frame holding a 4-byte big-endian header
     * length, then the JSON header, whose dataSize tells the peer how many payload bytes follow.
     * The payload and the closing flag then go out as continuation frames, the last one through
     * writeContinuation.
     */
    public final void writeResponse(Request req, long dataSize, String data) {
        if (!queueHandler.isOnWriteThread()) {
            throw new RuntimeException("write data in wrong thread");
        }
        Response resp = new Response(req.rid, dataSize);
        resp.setData(data);
        byte[] jsonData = resp.toString().getBytes(StandardCharsets.UTF_8);
        // wrappedBuffer leaves the writer index after the 4 bytes, so it is reset to 0 before
        // writeInt fills them; a 300-byte header gives 00 00 01 2C.
        ByteBuf header = Unpooled.wrappedBuffer(new byte[4]).writerIndex(0).writeInt(jsonData.length);
        ByteBuf payload = Unpooled.wrappedBuffer(header, Unpooled.wrappedBuffer(jsonData));
        // Final flag false: the receiving channelRead0 drops binary frames marked final and waits
        // for continuation frames.
        this.channel.writeAndFlush(new BinaryWebSocketFrame(false, 0, payload));
    }

    /**
     * Ends a streamed transfer with a final continuation frame holding only the success or fail
     * flag, which the receiver checks in its continuation branch.
     */
    public final void writeContinuation(Request req, boolean finish) {
        if (!queueHandler.isOnWriteThread()) {
            throw new RuntimeException("write data in wrong thread: " + req.rid);
        }
        // Polls every 8 ms until the channel becomes writable again. A closed channel or an
        // interrupt ends the wait, and the frame is written anyway.
        while (this.channel.isOpen() && !this.channel.isWritable()) {
            try {
                Log.d("i", String.format("tail wait writable, %d in queue", this.channel.bytesBeforeWritable()));
                Thread.sleep(8);
            } catch (InterruptedException ignored) {
                break;
            }
        }
        ByteBuf buf = finish ? FlagConst.successFlag() : FlagConst.failFlag();
        this.channel.writeAndFlush(new ContinuationWebSocketFrame(buf));
    }

    /**
     * Builds an rid as nodeId-seconds-hex, such as 42-<unix seconds>-00ab12. A clash with
     * pendingRequests is retried up to 10 times, and the tenth clash throws. Only the first 3
     * random bytes reach the string, through the first 6 hex characters.
     */
    public final String generateRid() {
        String value = null;
        for (int i = 0; i < 10; i++) {
            // 16 random bytes as zero-padded hex, first 6 chars used
            byte[] randomBytes = new byte[16];
            RandomHolder.random.nextBytes(randomBytes);
            ByteBuffer buffer = ByteBuffer.wrap(randomBytes);
            StringBuilder hex = new StringBuilder();
            while (buffer.hasRemaining()) {
                // toHexString drops leading zeros, so each int is padded to 8 characters:
                // 0x00ab12cd gives 00ab12cd, not ab12cd.
                StringBuilder word = new StringBuilder(Integer.toHexString(buffer.getInt()));
                while (word.length() < 8) {
                    word.insert(0, "0");
                }
                hex.append(word);
            }
            value = String.format(Locale.US, "%d-%d-%s", this.nodeId, System.currentTimeMillis() / 1000,
                    hex.substring(0, 6));
            if (!this.pendingRequests.containsKey(value)) break;
            if (i == 9) {
                throw new RuntimeException("创建RID失败");
            }
            value = null;
        }
        return value;
    }

    @Override
    public final void channelRead0(ChannelHandlerContext ctx, WebSocketFrame msg) throws Exception {
        // Text frames must be complete. The text is tried as a Request first and then as a
        // Response, so a text both parsers accept is handled as a request.
        if (msg instanceof TextWebSocketFrame) {
            TextWebSocketFrame frame = (TextWebSocketFrame) msg;
            if (!frame.isFinalFragment()) {
                Log.d("i", "text msg ignored by unExcept final flag");
                return;
            }
            String text = frame.text();
            Request req = Request.parse(text);
            if (req != null) {
                handleRequest(req, true);
                return;
            }

            Response resp = Response.parse(text);
            if (resp != null) {
                handleResponse(resp, true);
                return;
            }

            Log.w("i", "ignored text message: " + text);
            return;
        }

        if (msg instanceof BinaryWebSocketFrame) {
            BinaryWebSocketFrame frame = (BinaryWebSocketFrame) msg;
            // A streamed transfer opens with a non-final binary frame, so final ones are dropped.
            if (frame.isFinalFragment()) {
                Log.d("i", "binary msg ignored by unExcept final flag");
                return;
            }
            ByteBuf content = frame.content();

            // 尝试解析请求, 忽略可能存在的粘包
            content.markReaderIndex();
            Request req = null;
            int headerLen = content.readInt();
            // A length larger than what remains in the frame means the bytes are not a request
            // header.
            if (headerLen <= content.readableBytes()) {
                byte[] headerData = new byte[headerLen];
                content.readBytes(headerData);
                try {
                    req = Request.parse(new String(headerData, StandardCharsets.UTF_8));
                    if (req == null) throw new Exception("invalid request");
                } catch (Exception ignored) {
                    req = null;
                    content.resetReaderIndex();
                }
            } else {
                content.resetReaderIndex();
            }

            if (req != null) {
                // Bytes after the header in the first frame are payload that came with it. They
                // are counted before handleRequest and then handed to the request.
                int payloadSize = content.readableBytes();

                // handleRequest refuses while another transfer is in progress, and the whole frame
                // is then dropped.
                if (!handleRequest(req, false)) return;

                if (payloadSize > 0) {
                    req.receive(content);
                    Log.d("i", "find sticky package at first frame ...");
                }
                return;
            }

            // 尝试解析响应, 忽略可能存在的粘包
            content.markReaderIndex();
            Response resp = null;
            headerLen = content.readInt();
            if (headerLen <= content.readableBytes()) {
                byte[] headerData = new byte[headerLen];
                content.readBytes(headerData);
                try {
                    resp = Response.parse(new String(headerData, StandardCharsets.UTF_8));
                    if (resp == null) throw new Exception("invalid response");
                } catch (Exception ignored) {
                    resp = null;
                    content.resetReaderIndex();
                }
            } else {
                content.resetReaderIndex();
            }

            if (resp != null) {
                int payloadSize = content.readableBytes();

                // A false return means there is no pending request, no binary emitter, or a
                // transfer already in progress; the frame is then dropped.
                if (!handleResponse(resp, false)) return;

                if (payloadSize <= 0) return;

                ObservableEmitter emitter = binaryEmitters.get(resp.rid);
                if (emitter == null) return;

                // SimpleChannelInboundHandler releases the frame after channelRead0 returns, so an
                // extra reference is taken for the subscriber, which then owns it.
                content.retain();
                emitter.onNext(content);
                resp.addReceivedSize(payloadSize);
                Log.d("i", "find sticky package at first frame ...");
                return;
            } else {
                Log.w("i", "ignored binary message, parse out null");
                return;
            }
        }

        if (msg instanceof ContinuationWebSocketFrame) {
            ContinuationWebSocketFrame frame = (ContinuationWebSocketFrame) msg;
            boolean isFinal = frame.isFinalFragment();
            ByteBuf buf = frame.content();

            // Continuation data feeds whichever transfer handleRequest or handleResponse opened;
            // if neither is set, the frame is dropped.
            final Response resp = continuationResponse;

            if (continuationRequest != null) {
                // Frames before the last one are pure payload.
                if (!isFinal) {
                    continuationRequest.receive(buf);
                    return;
                }
                // The final frame ends with the flag and may carry payload in front of it. With
                // flagLength + 6 bytes, the first 6 are payload and the rest is compared against
                // the flags.
                int size = buf.readableBytes();
                try {
                    if (size < FlagConst.flagLength) {
                        continuationRequest.fail(new TransError("请求数据异常"));
                        Log.d("i", "invalid req-extra tail length: " + size);
                        return;
                    }
                    if (size > FlagConst.flagLength) {
                        // readBytes advances buf, so afterwards exactly the flag bytes remain for
                        // the comparisons below.
                        continuationRequest.receive(ByteBufUtil.readBytes(buf.alloc(), buf, size - FlagConst.flagLength));
                        Log.d("i", "find sticky package at last frame ...");
                    }
                    if (ByteBufUtil.equals(buf, FlagConst.successFlag())) {
                        // A success flag still fails the request when isSizeValid reports false.
                        if (!continuationRequest.isSizeValid()) {
                            continuationRequest.fail(new TransError("数据错误"));
                        } else {
                            continuationRequest.complete();
                            Log.d("i", "request extra save complete");
                        }
                    } else {
                        if (ByteBufUtil.equals(buf, FlagConst.failFlag())) {
                            continuationRequest.fail(new TransError("数据错误"));
                            Log.d("i", "tail frame report a fail data");
                        } else {
                            continuationRequest.fail(new TransError("数据异常"));
                            Log.d("i", "tail frame invalid");
                        }
                    }
                } finally {
                    // Cleared on every outcome, so the next binary frame can open a new transfer.
                    continuationRequest = null;
                }
                return;
            }

            if (resp != null) {
                final ObservableEmitter emitter = binaryEmitters.get(resp.rid);
                final int size = buf.readableBytes();

                if (!isFinal) {
                    // Without an emitter the chunk is dropped, but continuationResponse stays set
                    // until the final frame.
                    if (emitter == null) {
                        Log.d("i", "emitter lose, discard response of " + resp.rid);
                    } else {
                        // Retained for the same reason as in the binary branch, since the frame is
                        // released after this method returns.
                        buf.retain();
                        emitter.onNext(buf);
                        resp.addReceivedSize(size);
                    }
                    return;
                }

                try {
                    if (emitter == null) {
                        Log.d("i", "emitter lose, discard response of " + resp.rid);
                        return;
                    }
                    if (size < FlagConst.flagLength) {
                        emitter.onError(new TransError("数据异常"));
                        Log.d("i", "invalid tail length: " + size);
                        return;
                    }
                    if (size > FlagConst.flagLength) {
                        // readBytes returns a new buffer, so it needs no retain, and buf keeps
                        // only the flag bytes.
                        ByteBuf dataSlice = ByteBufUtil.readBytes(buf.alloc(), buf, size - FlagConst.flagLength);
                        emitter.onNext(dataSlice);
                        resp.addReceivedSize(size - FlagConst.flagLength);
                        Log.d("i", "find sticky package at last resp frame ...");
                    }
                    if (ByteBufUtil.equals(buf, FlagConst.successFlag())) {
                        if (!resp.isSizeValid()) {
                            emitter.onError(new TransError("数据错误"));
                        } else {
                            emitter.onComplete();
                        }
                    } else {
                        if (ByteBufUtil.equals(buf, FlagConst.failFlag())) {
                            emitter.onError(new TransError("数据错误"));
                            Log.d("i", "tail frame report a fail data");
                        } else {
                            emitter.onError(new TransError("数据异常"));
                            Log.d("i", "tail frame invalid");
                        }
                    }
                } finally {
                    // Cleared on every outcome, including a missing emitter, so a new response can
                    // be streamed.
                    continuationResponse = null;
                }
                return;
            }
            return;
        }
        Log.d("i", "receive frame --> " + msg.getClass().getSimpleName());
    }

    @Override
    public final void handlerAdded(ChannelHandlerContext ctx) {
        Log.d("i", "session handler add: " + this.getClass().getSimpleName());
        // Each session gets its own looper thread for the write queue, with requestWriter as its
        // sink.
        HandlerThread thread = new HandlerThread("ReqQueue");
        thread.start();
        WriteHandler handler = new WriteHandler(thread.getLooper());
        handler.sink = requestWriter;
        handler.sendEmptyMessage(1001);
        this.queueHandler = handler;
        this.channel = ctx.channel();
        // CloseListener is attached to the close future, so it runs once the channel closes.
        this.channel.closeFuture().addListener(new CloseListener(this));
        if (readyEmitter != null) readyEmitter.onSuccess(true);
    }

    /**
     * Hands an incoming request to onRequest. The write queue calls it on its own thread, where the
     * write methods may run.
     */
    public final void write(Request req) {
        onRequest(req);
    }

    /**
     * With isCommand true (a text frame), the request is queued for the write thread, or dropped
     * if the queue is closed, and true is returned either way. Otherwise it opens a binary
     * transfer, unless one is already in progress.
     */
    public final boolean handleRequest(Request req, boolean isCommand) {
        Log.d("i", String.format(Locale.US, "req: %s, continuous : %s", req.path, !isCommand));
        if (isCommand) {
            WriteHandler handler = this.queueHandler;
            if (!handler.closed) {
                handler.queue.addLast(new WriteHandler.WriteTask(req, false));
            }
            return true;
        } else {
            if (continuationResponse != null || continuationRequest != null) {
                Log.e("i", "continuationResponse valid : " + (continuationResponse == null));
                Log.e("i", "continuationRequest  valid : " + (continuationRequest == null));
                Log.e("i", "request ignored by error status");
                return false;
            }
            // The request's own Observable gets a 300-second timeout. continuationRequest is set
            // after subscribing, and the following continuation frames feed that request.
            req.toObservable().timeout(300, TimeUnit.SECONDS).subscribe(new CallbackDispatcher(2, this, req), new TransMapper(4));
            continuationRequest = req;
            return true;
        }
    }

    /**
     * Finds the pending request by rid. A non-zero code fails whichever emitter exists, checking
     * the text one first, and returns true even when neither exists. A text reply resolves the
     * Single; a binary reply only opens the transfer, and its chunks arrive later through
     * channelRead0.
     */
    public final boolean handleResponse(Response resp, boolean isCmd) {
        Request req = pendingRequests.get(resp.rid);
        if (req == null) {
            Log.d("i", "resp discard by rid not found: " + resp.rid);
            return false;
        }
        if (resp.code != 0) {
            TransError err = new TransError(resp.msg);
            SingleEmitter<String> callback = responseEmitters.get(resp.rid);
            if (callback != null) {
                callback.onError(err);
                return true;
            }
            ObservableEmitter emitter = binaryEmitters.get(resp.rid);
            if (emitter != null) {
                emitter.onError(err);
                return true;
            }
            Log.w("i", "hand biz exception fail, ob not found [" + req.path + "]");
            return true;
        }
        if (isCmd) {
            final SingleEmitter<String> callback = responseEmitters.get(resp.rid);
            if (callback == null) {
                Log.d("i", "text resp discard by emitter not found: " + resp.rid);
                return false;
            }
            callback.onSuccess(resp.getData());
            return true;
        }
        final ObservableEmitter emitter = binaryEmitters.get(resp.rid);
        if (emitter == null) {
            Log.d("i", "resp discard by bin emitter not found: " + resp.rid);
            return false;
        }
        // Same one-transfer-at-a-time rule as handleRequest.
        if (continuationResponse != null || continuationRequest != null) {
            Log.e("i", "continuationResponse valid : " + (continuationResponse == null));
            Log.e("i", "continuationRequest  valid : " + (continuationRequest == null));
            Log.e("i", "response ignored by error status");
            return false;
        }
        continuationResponse = resp;
        return true;
    }

    /**
     * Set as the write queue's sink in handlerAdded; it does nothing while the channel is still
     * null.
     */
    private final class RequestWriter extends app.transfer.dispatch.RequestWriter {
        RequestWriter() {
            super(WebSocketSessionHandler.this);
        }

        @Override
        public void write(Request req) {
            if (channel == null) {
                return;
            }
            // A request with an extra file opens a streamed transfer with the same
            // length-prefixed, non-final binary header layout as writeResponse. Any other request
            // goes out as a single text frame.
            if (req.hasExtraFile()) {
                byte[] headerData = req.toString().getBytes(StandardCharsets.UTF_8);
                ByteBuf header = Unpooled.wrappedBuffer(new byte[4]).writerIndex(0).writeInt(headerData.length);
                ByteBuf payload = Unpooled.wrappedBuffer(header, Unpooled.wrappedBuffer(headerData));
                channel.writeAndFlush(new BinaryWebSocketFrame(false, 0, payload));
            } else {
                channel.writeAndFlush(new TextWebSocketFrame(req.toString()));
            }
        }
    }
}
