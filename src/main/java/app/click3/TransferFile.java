/*
 * Builds the download pipeline for one request. The constructor resolves a temp file and a formula
 * file, then chains callbacks into sink, a Single that yields the formula file. Nothing runs until
 * sink is subscribed. On subscribe, the output is opened before the emitter is stored in pipeline,
 * so chunks pushed through pipeline go to an open stream. Completion runs a session action, and an
 * error closes the output and deletes both files.
 */
package app.click3;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;

import container.AppContainer;

public final class TransferFile {
    public FileOutputStream output;
    public ObservableEmitter<ByteBuf> pipeline;
    public final File tempFile;
    public final File formulaFile;
    public final Single<File> sink;

    public TransferFile(Request request) {
        AppContainer appContainer = AppContainer.Holder.INSTANCE;
        // The boolean passed to getFile chooses which of the two files is resolved for the same
        // request.
        tempFile = appContainer.files.getFile(request, true);
        formulaFile = appContainer.files.getFile(request, false);
        CallbackDispatcher subscriber = new CallbackDispatcher(this, 0);
        Observable<ByteBuf> created = Observable.create(subscriber);
        FileWriteCallback openOutput = new FileWriteCallback(this, 0);
        Observable<ByteBuf> opened = created.doOnSubscribe(openOutput);
        ChunkWriteCallback writeChunk = new ChunkWriteCallback(this);
        Observable<ByteBuf> written = opened.doOnNext(writeChunk);
        // This dispatcher comes from the net package and takes kind first; kind 1 with this
        // transfer and the request runs when the stream completes.
        app.transfer.net.CallbackDispatcher sessionAction = new app.transfer.net.CallbackDispatcher(1, this, request);
        Observable<ByteBuf> completed = written.doOnComplete(sessionAction);
        FileWriteCallback cleanUp = new FileWriteCallback(this, 1);
        Observable<ByteBuf> last = completed.doOnError(cleanUp);
        // The EMPTY_BUFFER default makes a stream that completes with no chunks still emit, so the
        // map to the formula file runs either way.
        Single<ByteBuf> single = last.last(Unpooled.EMPTY_BUFFER);
        ChunkWriteCallback toFormulaFile = new ChunkWriteCallback(this);
        sink = single.map(toFormulaFile);
    }
}
