/*
 * Owns the open SDK's IWXAPI for one app id and routes its responses to pending payments and
 * logins. The constructor registers the app and makes itself WxEntryActivity's static instance if
 * none is set yet. It also re-registers the app whenever the refresh broadcast arrives.
 * pendingPayments is keyed by prepay id and pendingLogins by state. onResp removes the matching
 * entry before completing it, so a given entry is answered at most once. Responses of any other
 * type are only logged.
 */
package wxapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import auth.AuthError;
import json.JsonUtil;
import log.Logger;

public final class WxApiManager {
    public final Logger logger = new Logger("WXCenter");
    public final IWXAPI api;
    public final String appId;
    public final ConcurrentHashMap<String, LoginSession> pendingLogins = new ConcurrentHashMap<>();
    public final HashMap<String, PayRequest> pendingPayments = new HashMap<>();

    public WxApiManager(Application context, String appId) {
        this.appId = appId;
        //noinspection ConstantConditions
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);     // 将应用ID注册到微信

        // The first manager built keeps the slot, and later instances do not replace it.
        if (WxEntryActivity.instance == null) WxEntryActivity.instance = this;

        // 微信刷新时重新注册应用
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = "wx register result " + api.registerApp(appId);
                logger.info(msg);
            }
        };
        IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        context.registerReceiver(broadcastReceiver, filter);
    }

    public final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) { }

        @Override
        public void onResp(BaseResp resp) {
            int type = resp.getType();
            logger.debug("on resp: %d", type);

            if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayResp payResp = (PayResp) resp;

                // The entry is removed rather than read, so a repeated or late response for the
                // same prepay id finds nothing and only logs.
                final PayRequest request = pendingPayments.remove(payResp.prepayId);

                if (request == null) {
                    logger.info("miss callback ...");
                    return;
                }

                // OK and cancel reach the subscriber as success. ERR_COMM and other codes reach it
                // as errors, and the request has already left the map.
                switch (payResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // The subscriber is null if nobody has subscribed to the request's Single
                        // yet. In that case the outcome is only logged.
                        if (request.subscriber != null) request.subscriber.onSuccess(true);
                        else request.logger.debug("no subscriber, on pay ok");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (request.subscriber != null) request.subscriber.onSuccess(false);
                        else request.logger.debug("no subscriber, on pay cancel");
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        final String errmsg = payResp.errStr;
                        if (request.subscriber != null) request.subscriber.onError(new Exception(errmsg));
                        else request.logger.debug("no subscriber, on pay error: %s", errmsg);
                        break;
                    default:
                        // Unrecognised codes are logged as warnings and delivered as errors
                        // carrying the code and errStr.
                        logger.warn("pay response unknown code %d", payResp.errCode);
                        if (request.subscriber != null) request.subscriber.onError(new Exception("pay response code " + payResp.errCode + ": " + payResp.errStr));
                        break;
                }
            } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                // The type check guards the cast, so an auth-typed response of another class is
                // ignored.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    final String state = authResp.state;

                    ConcurrentHashMap<String, LoginSession> pendingLogins = WxApiManager.this.pendingLogins;
                    Set<String> keys = pendingLogins.keySet();

                    // 找不到对应 state 时，不分发结果
                    if (state != null && keys.contains(state)) {
                        // Narrowing to this one key means only the matching session is completed.
                        // For example, with three logins pending and a state matching one of them,
                        // the other two stay in the map.
                        keys = Collections.singleton(state);
                    } else {
                        logger.warn("callback with no state: %s, all count: %d", state, keys.size());
                        keys = Collections.emptySet();
                    }

                    for (String key : keys) {
                        // remove returns null if another thread has already taken this session,
                        // and that case is skipped.
                        LoginSession session = pendingLogins.remove(key);
                        if (session == null) continue;

                        try {
                            switch (authResp.errCode) {
                                case BaseResp.ErrCode.ERR_OK:
                                    logger.info("auth code: " + authResp.code + " for " + authResp.state);
                                    session.result.onSuccess(authResp.code);
                                    break;
                                case BaseResp.ErrCode.ERR_USER_CANCEL:
                                    session.result.onError(new AuthError("已取消登录"));
                                    break;
                                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                    session.result.onError(new AuthError("已拒绝登录"));
                                    break;
                                case BaseResp.ErrCode.ERR_BAN:
                                    // For a ban, the whole response is serialised to the debug
                                    // log; the subscriber gets only errStr.
                                    String msg = JsonUtil.mapper.toJson(authResp);
                                    logger.debug("error: %s", msg);
                                    session.result.onError(new Exception(authResp.errStr));
                                    break;
                                default:
                                    logger.warn("auth response unknown code %d", authResp.errCode);
                                    break;
                            }
                        } catch (Exception ex) {
                            // Any exception thrown while completing a session is logged here
                            // instead of escaping onResp.
                            logger.error("process result fail", ex);
                        }
                    }
                }
            } else {
                // Responses that are neither pay nor auth are only serialised and logged.
                final String s = JsonUtil.mapper.toJson(resp);
                logger.debug("resp type: %d, %s", type, s);
            }
        }
    };

}
