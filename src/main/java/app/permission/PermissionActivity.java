/*
 * Checks a list of runtime permissions and, for those not yet granted, asks the system through an
 * ActivityResultLauncher, turning the answer into an RxJava Single. checkPermissions filters the
 * items with ContextCompat.checkSelfPermission. It either succeeds at once with an empty list or
 * defers to a Single created from a SessionTask. The system's answer comes back through
 * requestLauncher into onRequestPermissionsResult, which completes the pending PermissionRequest's
 * emitter. Both the all-granted and the partly-denied cases end in onSuccess with the denied items
 * as the value, so an empty list means every permission was granted.
 */
package app.permission;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.transfer.dispatch.SessionTask;
import app.transfer.net.LanCallback;
import app.callbacks.UiCallback;
import logging.LogSink;
import log.Logger;
import io.reactivex.internal.functions.Functions;
import androidx.appcompat.app.AppCompatActivity;
import android.content.pm.PackageManager;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import java.util.Map;
import androidx.core.content.ContextCompat;
import user.settings.ActivityMapper;

public class PermissionActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE=0;
    public final Logger logger;
    /**
     * Disposed in onDestroy if it is still active.
     */
    public io.reactivex.disposables.Disposable disposable;
    /**
     * Read by onRequestPermissionsResult; while it is null, results are ignored apart from the
     * super call.
     */
    public PermissionRequest pendingRequest;
    /**
     * Asks the system for the permissions of the permission dialog (app.click2.ClickDispatcher 23);
     * the answer goes to onRequestPermissionsResult as request 2222.
     */
    public final ActivityResultLauncher<String[]> requestLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // The map keys become the names, and a missing or false value counts as
                    // denied.
                    String[] names = result.keySet().toArray(new String[0]);
                    int[] grants = new int[names.length];
                    for (int i = 0; i < names.length; i++) {
                        grants[i] = Boolean.TRUE.equals(result.get(names[i]))
                                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    }
                    onRequestPermissionsResult(0x8AE, names, grants);
                }
            });

    public PermissionActivity(){
        logger=new Logger(PermissionActivity.class.getSimpleName());
    }

    public final void requestPermissions(ArrayList<PermissionItem> items) {
        Single check = checkPermissions(items);
        LanCallback callback = new LanCallback(18);
        Single request = check.map(callback);
        // An error anywhere upstream is replaced by the number of items asked for, so the
        // subscription ends in success rather than reaching its error consumer.
        request.onErrorReturnItem(items.size()).subscribe(Functions.emptyConsumer(),Functions.ON_ERROR_MISSING);
    }

    @Override
    public void onDestroy() {
        io.reactivex.disposables.Disposable disposable0;
        io.reactivex.disposables.Disposable disposable = this.disposable;
        if(disposable!=null&&!disposable.isDisposed()) {
            disposable0=this.disposable;
            disposable0.dispose();
        }
        super.onDestroy();
    }

    /**
     * Does nothing here; it is public and not final, so a subclass may override it.
     */
    public void onPermissionDenied() {
    }

    public void onPermissionGranted() {
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] strArr, int[] grantResults) {
        ArrayList<String> arrayList;
        super.onRequestPermissionsResult(requestCode, strArr, grantResults);
        if(requestCode!=0x8AE){
            return;
        }
        arrayList=new ArrayList<>();
        for (int index=0;index<strArr.length;index++){
            // Any result other than 0, which is PERMISSION_GRANTED, counts as denied, and that
            // permission's name is collected.
            if(grantResults[index]!=0){
                arrayList.add(strArr[index]);
            }
        }
        if(arrayList.size()==0){
            PermissionRequest request = this.pendingRequest;
            if(request !=null) {
                LogSink requestLogger = request.logger;
                SingleEmitter<List<PermissionItem>> emitter = request.emitter;
                // A disposed emitter means the subscriber has gone, so the success is only logged.
                if (emitter != null && !emitter.isDisposed()) {
                    ((Logger) requestLogger).log("permission request success");
                    emitter.onSuccess(new ArrayList<>());
                } else {
                    ((Logger) requestLogger).log("permission request has cancel, when permission ok");
                }
            }
        }else{
            PermissionRequest request=this.pendingRequest;
            PermissionRequest.notifyFailure(request,arrayList);
        }
    }

    public final Single checkPermissions(ArrayList<PermissionItem> items) {
        List<PermissionItem> deniedItems;
        Single denied;
        deniedItems=new ArrayList<>();
        for(int index=0;index<items.size();index++){
            PermissionItem item=items.get(index);
            // Only items whose permission is not granted go on to the request; granted ones are
            // dropped here.
            if(ContextCompat.checkSelfPermission(this,item.name)!=0){
                deniedItems.add(item);
            }
        }
        // With nothing to ask for, the result is an empty list and the system is never asked.
        if(deniedItems.size()==0){
            denied=Single.just(deniedItems);
        }else{
            SessionTask task=new SessionTask(this,items,deniedItems);
            Single source=Single.create(task);
            ActivityMapper mapper=new ActivityMapper(this,7);
            denied=source.doOnSubscribe(mapper);
        }
        // Runs on success of either branch.
        UiCallback callback=new UiCallback(this,11);
        return denied.doOnSuccess(callback);
    }

    /**
     * Pairs the emitter of one pending request with the items it asked for, so the system's answer
     * can be mapped back to PermissionItem objects.
     */
    public static final class PermissionRequest {
        public final LogSink logger;
        public final SingleEmitter<List<PermissionItem>> emitter;
        public final List<PermissionItem> items;

        public static void notifyFailure(PermissionRequest request, ArrayList<String> arrayList) {
            String obj;
            if(request==null) {
                return;
            }
            SingleEmitter<List<PermissionItem>> emitter = request.emitter;
            boolean disposed=emitter.isDisposed();
            Logger logger0=(Logger) request.logger;
            if (disposed){
                logger0.log("permission request has cancel, when permission fail");
                return;
            }else{
                Object[] args=new Object[]{arrayList.size()};
                logger0.logFormat("permission request fail: %d",args);
                // Matches by name in the order of request.items. A denied name with no matching
                // item is dropped, and all items sharing a name are included.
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
                // Denial is reported as a success carrying the denied items, not as an error.
                emitter.onSuccess(infos);
            }
        }

        /** Asks for the named permissions through the activity's launcher. */
        public static void launch(ActivityResultLauncher<String[]> launcher, ArrayList<String> names) {
            launcher.launch(names.toArray(new String[0]));
        }

        public PermissionRequest(Logger logger, List<PermissionItem> items, SingleEmitter emitter) {
            super();
            this.logger = logger;
            this.items = items;
            this.emitter = emitter;
        }
    }
}
