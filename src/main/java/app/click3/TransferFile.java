package app.click3;

import ca.h_2;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileOutputStream;

import app.transfer.net.SessionAction;

import container.AppContainer;

import na.g_2;
import na.q_2;

import oa.i_2;

/**
 * Per-request state shared by the callbacks below. Output and pipeline are set by those callbacks,
 * not by this constructor.
 */
public final class TransferFile {
    public FileOutputStream output;
    public h_2<ByteBuf> pipeline;
    public final File tempFile;
    public final File formulaFile;
    public final i_2 sink;

    public TransferFile(Request request) {
        AppContainer appContainer = AppContainer.Holder.INSTANCE;
        // The same request gives two paths: true for the temp file and false for the formula file.
        tempFile = appContainer.files.getFile(request, true);
        formulaFile = appContainer.files.getFile(request, false);
        CallbackDispatcher subscriber = new CallbackDispatcher(this, 0);
        // Each stage wraps the previous one, so the construction order is the chain order: create,
        // open, write chunks, session action, cleanup.
        na.c_2 created = new na.c_2<>(subscriber);
        FileWriteCallback openOutput = new FileWriteCallback(this, 0);
        ia.a_2.b_2 emptyAction = ia.a_2.b;
        g_2 opened = new g_2<>(created, openOutput, emptyAction);
        ChunkWriteCallback writeChunk = new ChunkWriteCallback(this);
        ia.a_2.c_2 emptyConsumer = ia.a_2.c;
        na.f_2 written = new na.f_2<>(opened, writeChunk, emptyConsumer, emptyAction);
        SessionAction sessionAction = new SessionAction(1, this, request);
        na.f_2 completed = new na.f_2<>(written, emptyConsumer, emptyConsumer, sessionAction);
        FileWriteCallback cleanUp = new FileWriteCallback(this, 1);
        ca.g_2 last = new na.f_2<>(completed, emptyConsumer, cleanUp, emptyAction).a(Unpooled.EMPTY_BUFFER);
        q_2 single = new q_2<>(last);
        // The last stage maps its result to the formula file through ChunkWriteCallback.apply.
        ChunkWriteCallback toFormulaFile = new ChunkWriteCallback(this);
        sink = new i_2<>(single, toFormulaFile);
    }
}
