package app.permission;

import ca.m_2;
import ca.n;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.transfer.dispatch.SessionTask;
import app.transfer.net.LanCallback;
import app.callbacks.UiCallback;
import logging.LogSink;
import logging.Logger;
import oa.e_2;
import oa.i_2;
import user.settings.ActivityMapper;

public class PermissionActivity extends e.d {
    public static final int DEFAULT_VALUE=0;
    public final Logger logger;
    public ea.b_2 disposable;
    public PermissionRequest pendingRequest;

    public PermissionActivity(){
        logger=new Logger(PermissionActivity.class.getSimpleName());
    }

    public final void requestPermissions(ArrayList<PermissionItem> items) {
        e_2 check = checkPermissions(items);
        LanCallback callback = new LanCallback(18);
        i_2 request = new i_2<>(check, callback);
        request.h(items.size()).i(ia.a_2.c,ia.a_2.d);
    }

    @Override
    public void onDestroy() {
        ea.b_2 disposable0;
        ea.b_2 disposable = this.disposable;
        // Disposes only a live subscription, so destroying twice or before any request is
        // harmless.
        if(disposable!=null&&!disposable.isDisposed()) {
            disposable0=this.disposable;
            disposable0.dispose();
        }
        super.onDestroy();
    }

    /**
     * Empty by default; subclasses override to react.
     */
    public void onPermissionDenied() {
    }

    public void onPermissionGranted() {
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] strArr, int[] grantResults) {
        ArrayList<String> arrayList;
        super.onRequestPermissionsResult(requestCode, strArr, grantResults);
        // Only results for this request code are handled; all others stop after super.
        if(requestCode!=0x8AE){
            return;
        }
        arrayList=new ArrayList<>();
        // Assumes grantResults is as long as strArr; any value other than PERMISSION_GRANTED (0)
        // counts as denied.
        for (int index=0;index<strArr.length;index++){
            if(grantResults[index]!=0){
                arrayList.add(strArr[index]);
            }
        }
        // Success is signalled with an empty list, which also covers empty result arrays.
        if(arrayList.size()==0){
            PermissionRequest request = this.pendingRequest;
            if(request !=null) {
                LogSink requestLogger = request.logger;
                n<List<PermissionItem>> emitter = request.emitter;
                // A disposed emitter means the caller stopped listening, so the outcome is only
                // logged.
                if (emitter != null && !emitter.isDisposed()) {
                    ((Logger) requestLogger).log("permission request success");
                    emitter.onSuccess(new ArrayList<>());
                } else {
                    ((Logger) requestLogger).log("permission request has cancel, when permission ok");
                }
            }
        }else{
            PermissionRequest request=this.pendingRequest;
            // notifyFailure returns quietly when no request is pending.
            PermissionRequest.notifyFailure(request,arrayList);
        }
    }

    public final e_2 checkPermissions(ArrayList<PermissionItem> items) {
        List<PermissionItem> deniedItems;
        m_2 denied;
        deniedItems=new ArrayList<>();
        for(int index=0;index<items.size();index++){
            PermissionItem item=items.get(index);
            // A nonzero check result marks the item as still to request.
            if(a0.b_2.a(this,item.name)!=0){
                deniedItems.add(item);
            }
        }
        // Nothing denied emits an empty list at once, with no prompt.
        if(deniedItems.size()==0){
            denied=m_2.f(deniedItems);
        }else{
            SessionTask task=new SessionTask(this,items,deniedItems);
            oa.a_2 source=m_2.d(task);
            ActivityMapper mapper=new ActivityMapper(this,7);
            denied=new oa.d<>(source,mapper);
        }
        UiCallback callback=new UiCallback(this,11);
        return new e_2<>(denied,callback);
    }

    public static final class PermissionRequest {
        public final LogSink logger;
        public final n<List<PermissionItem>> emitter;
        public final List<PermissionItem> items;

        public static void notifyFailure(PermissionRequest request, ArrayList<String> arrayList) {
            String obj;
            if(request==null) {
                return;
            }
            n<List<PermissionItem>> emitter = request.emitter;
            boolean disposed=emitter.isDisposed();
            Logger logger0=(Logger) request.logger;
            if (disposed){
                logger0.log("permission request has cancel, when permission fail");
                return;
            }else{
                Object[] args=new Object[]{arrayList.size()};
                logger0.logFormat("permission request fail: %d",args);
                // Reported items come from request.items in their order; denied names absent from
                // the request are dropped.
                HashSet<String> names=new HashSet<String>(arrayList);
                List<PermissionItem> infos=new ArrayList<PermissionItem>();
                List<PermissionItem> items=request.items;
                for(PermissionItem item:items) {
                    if(names.contains(item.name)){
                        infos.add(item);
                    }
                }
                Iterator<PermissionItem> iterator=infos.iterator();
                while (iterator.hasNext()){
                    obj="fail permission: "+iterator.next().name;
                    logger0.log(obj);
                }
                // Failure also goes through onSuccess. Subscribers tell the cases apart by the
                // list: empty means all granted, otherwise the denied items.
                emitter.onSuccess(infos);
            }
        }

        public PermissionRequest(Logger logger, List<PermissionItem> items, oa.a_2.a_3 emitter) {
            super();
            this.logger = logger;
            this.items = items;
            this.emitter = emitter;
        }
    }
}
