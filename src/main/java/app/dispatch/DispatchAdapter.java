package app.dispatch;

import analytics.AnalyticsService;
import analytics.ServiceHolder;
import analytics.SessionListener;
import shared.SessionLogger;
import shared.SessionManager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.Logger;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.lifecycle.Observer;

import audio.AudioSettings;
import audioutil.AudioResolver;

import binder.BinderProxy;

import biometric.AnimationUtil;
import biometric.FingerprintDialogFragment;

import bindings.InstanceBinding;

import bridge.ChannelHolder;

import callbacks.CallbackWrapper;

import camera.CaptureSession;
import camera.SessionHandle;
import camera.StateNames;

import channel.MethodCall;
import channel.MethodChannelHandler;
import channel.MethodHandler;
import channel.ResultSink;

import clients.BaseClient;

import collect.Checks;
import collect.ValueBag;
import collect.ValueBagImpl;
import collect.ValueBagMap;

import com.google.android.gms.internal.mlkit_vision_face_bundled.ag_2;
import app.main.R;

import completion.CompletionTask;

import config.ConfigSource;

import coroutine.PendingContinuation;

import crash.EventHandler;

import crashlog.BreadcrumbReceiver;
import crashlog.BreadcrumbTask;
import crashlog.CrashLog;

import di.ProviderRef;
import di.Providers;

import events.Listener;

import exec.HandlerExecutor;

import factories.FieldFactory;

import flags.FlagHolder;

import holders.MultiStore;
import app.tagged.TaggedAdapter;

import http.Call;
import http.CallFuture;
import http.Callback;
import http.ClientFactory;
import http.FailureListener;
import http.QueuedCall;
import http.Response;

import inject.ExtraListener;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import keyboard.KeyboardControllerApi30;

import menu.MenuItemHolder;
import menu.MenuModel;
import menu.PagerHolder;

import menuview.ToolbarMenuPresenter;

import modules.AppModule;

import network.ResponseRunnable;

import org.json.JSONException;
import org.json.JSONObject;

import platform.ChannelResult;
import platform.CreationRequest;
import platform.PlatformViewHandler;
import platform.ResizeRequest;
import platform.SpellCheckChannel;
import platform.TouchEvent;

import receivers.Receiver;

import remote.RemoteApi;
import remote.RemoteCallback;
import remote.RemoteClient;
import remote.RemoteRequest;
import remote.RemoteService;

import report.Reporter;

import request.NetworkRequest;

import resize.ResizeCallback;

import response.NetworkResponse;

import result.ResultFailure;

import service.ConfigService;

import tasks.ResultCallback;
import tasks.ResultHandler;
import tasks.ResultListener;
import tasks.TaskSource;

import text.TextCase;

import tracking.Tracker;

public final class DispatchAdapter implements SessionListener, EventHandler, Listener, PagerHolder, Receiver,
        Callback, FailureListener, ResultCallback, ResultListener, ResultHandler, Tracker,
        Observer, ExtraListener, FutureCallback, Reporter, MethodChannelHandler, MethodHandler {
    // kind selects which role this adapter plays and what type target holds
    public int kind;
    /**
     * Shared collaborator for the role; setReceiver replaces it after construction, and most
     * methods read it with an unchecked cast, so a kind/target mismatch only shows up when a
     * method casts it.
     */
    public Object target;

    /**
     * Stores the target unchanged; the caller must pair kind with a target of the type that the
     * later calls for that kind cast to.
     */
    public DispatchAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Requires target to be an AnalyticsService.
     */
    @Override
    public void logEvent(String appId, String eventName, Bundle params) {
        AnalyticsService analyticsService = ((AnalyticsService) this.target);
        // An empty or null app id drops the event. A warning with the event name is written only
        // when the service has a session manager; in either case nothing is scheduled.
        if (TextUtils.isEmpty(appId)) {
            SessionManager sessionManager = analyticsService.sessionManager;
            if (sessionManager != null) {
                SessionLogger logger = sessionManager.logger;
                SessionManager.requireLogger(logger);
                logger.warnings.log(eventName, "AppId not known when logging event");
            }
            return;
        }
        // With a known app id the adapter, id, name and params are posted to the service's
        // scheduler rather than being logged inline here.
        analyticsService.scheduler().post(new ag_2(this, appId, eventName, params));
    }

    /**
     * Builds {"name": name, "parameters": {...}} by copying every bundle key with the value from
     * Bundle.get, so JSONObject.put decides how each value is stored and throws JSONException for
     * ones it rejects, such as a NaN double. Example: name "tap" with params {x=1} gives
     * {"name":"tap","parameters":{"x":1}}; an empty bundle gives "parameters":{}. A null bundle
     * throws NullPointerException at keySet.
     */
    public static String toEventJson(String name, Bundle params) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : params.keySet()) {
            parameters.put(key, params.get(key));
        }

        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    /**
     * Sends the stored RemoteRequest to the client's service as one binder transaction with code
     * 2. The result is routed back through a RemoteCallback bound to the given task source.
     */
    @Override
    public void accept(Object remoteClient, Object resultSource) {
        BaseClient client = (RemoteClient) remoteClient;
        TaskSource source = (TaskSource) resultSource;
        RemoteCallback callback = new RemoteCallback(source);

        BinderProxy service = ((RemoteService) client.getService());
        RemoteRequest request = (RemoteRequest) this.target;
        // Parcel fields are read back in the order written: interface token, callback binder, the
        // request and then a null binder. Reordering or dropping a write misaligns every later
        // read on the receiving side.
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(service.descriptor);
        parcel.writeStrongBinder(callback);
        // The int 1 written before the parcelable is the usual Parcel presence marker that says a
        // non-null object follows.
        parcel.writeInt(1);
        request.writeToParcel(parcel, 0);
        parcel.writeStrongBinder(null);
        service.transactOneway(parcel, 2);
    }

    /**
     * Replaces target with the receiver that onEvent reads. Until this runs, onEvent sees a null
     * or unrelated target.
     */
    @Override
    public void setReceiver(BreadcrumbReceiver receiver) {
        this.target = receiver;
        // Level 3 is Log.DEBUG, so the registration message appears only when debug logging is
        // enabled for the crash log tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * The api argument is not kept; only the request is stored, under kind 13, for accept to write
     * into the parcel.
     */
    public DispatchAdapter(RemoteApi api, RemoteRequest request) {
        this.kind = 13;
        this.target = request;
    }

    /**
     * Cancellation counts the latch down just as success for kind 12 and onFailure(Exception) do,
     * so a thread waiting on it wakes whatever the outcome.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Builds the target that certain kinds need. Kind 12 gets a one-shot CountDownLatch, kind 16
     * an empty header store for addHeader, and kind 29 a LinkedHashMap in access order. Any other
     * kind leaves target null.
     */
    public DispatchAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
        case 12:
           this.target = new CountDownLatch(1);
           break; 
        case 16:
        this.target = new MultiStore(11);
        break; 
        // The third argument true makes the map iterate from least to most recently accessed
        // entry, and a get also moves that entry to the end.
        case 29:
            this.target = new LinkedHashMap<Object,Object>(0,0.75f,true); 
    }
}

    /**
     * deliverResponse hands its ResponseRunnable objects to this executor, so responses run
     * wherever that executor posts them on the given handler.
     */
    public DispatchAdapter(Handler handler) {
        this.kind = 18;
        this.target = new HandlerExecutor(handler, 7);
    }

    /**
     * Kind 28 keeps the capture session inside a SessionHandle whose second argument is null.
     */
    public DispatchAdapter(CameraCaptureSession session) {
        this.kind = 28;
        this.target = new SessionHandle(session, null);
    }

    /**
     * On API 30 and above the target is a KeyboardControllerApi30 whose view field is assigned
     * again after construction. Below 30 the same view goes into a CallbackWrapper. Both receive
     * the extra argument 20.
     */
    public DispatchAdapter(View view) {
        this.kind = 21;
        if (Build.VERSION.SDK_INT >= 30) {
            KeyboardControllerApi30 controller = new KeyboardControllerApi30(view, 20);
            controller.view = view;
            this.target = controller;
        } else {
            this.target = new CallbackWrapper(view, 20);
        }
    }

    /**
     * Delegates to the kind-16 constructor so target is a fresh header store before any header is
     * added. Example: ("agent", null, 3) stores User-Agent: agent and CSeq: 3, and no Session
     * entry. Because addHeader trims its value, a null userAgent throws NullPointerException.
     */
    public DispatchAdapter(String userAgent, String session, int sequence) {
        this(16);
        addHeader("User-Agent", userAgent);
        addHeader("CSeq", String.valueOf(sequence));
        // Session is optional and is added only when a value is supplied.
        if (session != null) {
            addHeader("Session", session);
        }
    }

    /**
     * Handles a failed session open by releasing the open handle and, in some states, closing the
     * session.
     */
    @Override
    public void onFailure(Throwable exception) {
        // Everything runs under the session's state lock, so the state check and finishClose
        // cannot interleave with other code holding that lock.
        synchronized (((CaptureSession) this.target).stateLock) {
            ((CaptureSession) this.target).openHandle.release();
            // The open handle is released before any early return, so it is freed in every state
            // and for every exception type.
            int state = StateNames.ordinalOf(((CaptureSession) this.target).state);
            // Only state ordinals 3, 5 and 6 go on to close. In any other state the failure is
            // absorbed after the release.
            if ((state != 3) && (state != 5) && (state != 6)) {
                return;
            }

            // A CancellationException neither logs a warning nor calls finishClose, so a cancelled
            // open leaves the session state as it was.
            if (exception instanceof CancellationException) {
                return;
            }

            // Any other failure is logged with the current state name and the session is closed.
            Logger.w("CaptureSession", "Opening session with fail ".concat(StateNames.nameOf(((CaptureSession) this.target).state)), exception);
            ((CaptureSession) this.target).finishClose();
        }
    }

    /**
     * Updates the fingerprint dialog for a new state. It cancels the pending reset, may swap the
     * icon, recolors the help text and then re-arms the reset 2000 ms later, so each update
     * restarts that delay.
     */
    @Override
    public void onChanged(Object value){
                    Integer fingerprintState = (Integer)value;
                    FingerprintDialogFragment dialogFragment = (FingerprintDialogFragment)this.target;
                    dialogFragment.handler.removeCallbacks(dialogFragment.resetDialogRunnable);
                    int newState = fingerprintState.intValue();
                    if(dialogFragment.fingerprintIcon != null){
                        Drawable drawable = null;
                        // The previous state lives in the view model and is overwritten only when
                        // a drawable was set. A transition that loads no icon, or a missing
                        // context, leaves it unchanged for the next comparison.
                        int oldState = dialogFragment.viewModel.lastFingerprintState;
                        Context context = dialogFragment.getContext();
                        if(context == null){
                            Log.w("FingerprintFragment", "Unable to get asset. Context is null.");
                        }else{

                            int iconRes = R.drawable.fingerprint_dialog_fp_icon;
                            // Transition table: 0→1 loads the normal icon, 1→2 the error icon, and
                            // 2→1 or 1→3 the normal icon again. Any other pair loads nothing.
                            // Example: old 1 and new 2 reach the inner branch and pick the error
                            // drawable.
                            if((oldState != 0 || newState != 1)){
                                if(oldState == 1 && newState == 2){
                                    iconRes = R.drawable.fingerprint_dialog_error;
                                    drawable = context.getDrawable(iconRes);
                                }else if ((oldState == 2 && newState == 1) || (oldState == 1 && newState == 3)) {
                                    drawable = context.getDrawable(iconRes);
                                }
                            }else{
                                drawable = context.getDrawable(iconRes);
                            }
                        }
                        if(drawable!=null){
                            dialogFragment.fingerprintIcon.setImageDrawable(drawable);
                            // Only 1→2 and 2→1 start the drawable's animation; 0→1 and 1→3 just
                            // show the icon.
                            if((oldState != 0 || newState != 1) && ((oldState == 1 && newState == 2) || (oldState == 2 && newState == 1))){
                                AnimationUtil.start(drawable);
                            }
                            dialogFragment.viewModel.lastFingerprintState = newState;
                        }
                    }
                    TextView view = dialogFragment.helpMessage;
                    if(view !=null){
                        // State 2 uses the error color and every other state uses the normal
                        // color. This runs even when no icon was changed.
                        int color = newState == 2 ? dialogFragment.errorTextColor : dialogFragment.normalTextColor;
                        view.setTextColor(color);
                    }
                    // The reset is re-posted on every path through this method, including when the
                    // icon view is null.
                    dialogFragment.handler.postDelayed(dialogFragment.resetDialogRunnable, 2000L);
                    return;
                }

    /**
     * Failure counts down the same latch as cancellation, releasing any waiter.
     */
    @Override
    public void onFailure(Exception exception) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Dispatches a channel method call by kind: 24 handles cursors, 25 platform views, 26 stylus
     * calls, and every other kind is treated as spell check. Each branch returns without answering
     * the sink when its handler is null.
     */
    @Override
    public void onMethodCall(MethodCall call, ResultSink sink){
        switch(this.kind){
            default:
                // Spell-check path: arguments must be a list holding a locale and then the text.
                // The sink is passed on to the handler, which answers it.
                SpellCheckChannel softInput = (SpellCheckChannel)this.target;
                if(softInput.handler == null){
                    return;
                }
                String method = call.method;
                Object value = call.arguments;
                // Dereferencing the name makes a null method throw NullPointerException here,
                // before any comparison.
                method.getClass();
                if(!method.equals("SpellCheck.initiateSpellCheck")){
                    ((ChannelResult)sink).notImplemented();
                }else{
                    try{
                        // Only IllegalStateException is caught. A wrongly shaped argument list
                        // throws ClassCastException or IndexOutOfBoundsException out of this
                        // method.
                        ArrayList<String> args = (ArrayList)value;
                        String locale = (String)args.get(0);
                        String text = (String)args.get(1);
                        io.flutter.plugin.editing.h_2 spellCheck = (io.flutter.plugin.editing.h_2)softInput.handler;
                        spellCheck.a(locale, text,(ChannelResult)sink);
                    }
                    catch(IllegalStateException error){
                        String message = error.getMessage();
                        ((ChannelResult)sink).error("error",message,null);
                    }
                }
                return;
            case 24:
        // Cursor path: it needs a non-null holder value, which is cast to TaggedAdapter when the
        // call is made.
        ServiceHolder inputHolder = (ServiceHolder) this.target;
        if (inputHolder.value == null) {
            return;
        }

        String cursorMethod = call.method;

        try {
            // The hash narrows the name and equals confirms it. A name that is not
            // activateSystemCursor falls through to the default and returns without replying to
            // the sink.
            switch (cursorMethod.hashCode()) {
                case -1307105544:
                    if (cursorMethod.equals("activateSystemCursor")) {
                        // Arguments must be a HashMap; a missing "kind" key passes null on to
                        // setPointerIconByName.
                        String kind = (String) ((HashMap) call.arguments).get("kind");

                        try {
                            ((TaggedAdapter) inputHolder.value).setPointerIconByName(kind);
                        } catch (Exception ex) {
                            String error = "Error when setting cursors: " + ex.getMessage();
                            ((ChannelResult)sink).error("error", error, null);
                            return;
                        }

                        Boolean okResult = Boolean.valueOf(true);
                        ((ChannelResult)sink).success(okResult);
                        return;
                    }

                // Unrecognised cursor methods end here without any reply.
                default:
                    return;
            }
        } catch (Exception ex) {
            String error = "Unhandled error: " + ex.getMessage();
            ((ChannelResult)sink).error("error", error, null);
        }
        return;
        // Platform-view path. Most methods reply success(null) once the handler returns. An
        // IllegalStateException from the handler is sent as an error that carries its full stack
        // trace instead of just the message.
        case 25:
            SessionHandle platformViews = (SessionHandle) this.target;
            if ((PlatformViewHandler) platformViews.handler == null) {
                return;
            }

            String viewMethod = call.method;
            Object arguments = call.arguments;
            viewMethod.getClass();
            switch (viewMethod) {
                case "clearFocus":
                    // For clearFocus the argument itself is the view id, unboxed from an Integer;
                    // a null argument throws before the try block.
                    int key = (Integer) arguments;

                    try {
                        ((PlatformViewHandler) platformViews.handler).clearFocus(key);
                        ((ChannelResult)sink).success(null);
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                case "dispose":
                    // dispose reads the view id from the "id" key of a map argument.
                    Map disposeData = (Map) arguments;
                    int id = ((Integer) disposeData.get("id")).intValue();

                    try {
                        ((PlatformViewHandler) platformViews.handler).disposeView(id);
                        ((ChannelResult)sink).success(null);
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                case "touch":
                    List eventDetails = (List) arguments;
                    // The touch list is positional, with 16 entries at indexes 0 to 15 passed in
                    // constructor order. Entries 9 and 10 arrive as Double and are narrowed to
                    // float, and entry 15 may be any Number widened to long. A shorter list throws
                    // IndexOutOfBoundsException outside the try.
                    TouchEvent motionEvent = new TouchEvent(
                        (Integer)eventDetails.get(0),
                        (Number)eventDetails.get(1),
                        (Number)eventDetails.get(2),
                        (Integer)eventDetails.get(3),
                        (Integer)eventDetails.get(4),
                        eventDetails.get(5),
                        eventDetails.get(6),
                        (Integer)eventDetails.get(7),
                        (Integer)eventDetails.get(8),
                        (float)((Double)eventDetails.get(9)).doubleValue(),
                        (float)((Double)eventDetails.get(10)).doubleValue(),
                        (Integer)eventDetails.get(11),
                        (Integer)eventDetails.get(12),
                        (Integer)eventDetails.get(13),
                        (Integer)eventDetails.get(14),
                        ((Number)eventDetails.get(15)).longValue()
                    );

                    try {
                        ((PlatformViewHandler) platformViews.handler).onTouch(motionEvent);
                        ((ChannelResult)sink).success(null);
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                // resize sends no reply here: the handler gets a ResizeCallback wrapping the sink
                // and answers through it.
                case "resize":
                    Map layoutData = (Map) arguments;
                    ResizeRequest resizeEvent = new ResizeRequest(
                        (Integer)layoutData.get("id"),
                        (Double)layoutData.get("width"),
                        (Double)layoutData.get("height")
                    );

                    try {
                        ((PlatformViewHandler) platformViews.handler).resizeView(
                            resizeEvent, new ResizeCallback((ChannelResult)sink, 6));
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                case "setDirection":
                    Map directionData = (Map) arguments;
                    int viewId = ((Integer) directionData.get("id")).intValue();
                    int direction = ((Integer) directionData.get("direction")).intValue();

                    try {
                        ((PlatformViewHandler) platformViews.handler).setDirection(viewId, direction);
                        ((ChannelResult)sink).success(null);
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                // The argument is a bare Boolean rather than a map.
                case "synchronizeToNativeViewHierarchy":
                    boolean sync = ((Boolean) arguments).booleanValue();

                    try {
                        ((PlatformViewHandler) platformViews.handler).synchronizeToNativeViewHierarchy(sync);
                        ((ChannelResult)sink).success(null);
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                // offset passes id, top and left straight from the map as boxed values.
                case "offset":
                    Map offsetData = (Map) arguments;

                    try {
                        ((PlatformViewHandler) platformViews.handler).offsetView(
                            (Integer)offsetData.get("id"),
                            (Double)offsetData.get("top"),
                            (Double)offsetData.get("left")
                        );

                        ((ChannelResult)sink).success(null);
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                // Creation takes one of two paths, chosen by the optional "hybrid" flag, which
                // counts as false when absent.
                case "create":
                    Map creationData = (Map) arguments;

                    boolean hybrid = creationData.containsKey("hybrid") &&
                                     ((Boolean) creationData.get("hybrid")).booleanValue();

                    // Creation params are optional. ByteBuffer.wrap shares the incoming byte array
                    // instead of copying it.
                    ByteBuffer creationParams = null;
                    if (creationData.containsKey("params")) {
                        creationParams = ByteBuffer.wrap((byte[]) creationData.get("params"));
                    }

                    boolean allowHybridFallback = false;

                    try {
                        // A hybrid request carries zero position and size and mode 3, and is
                        // always answered with success(null).
                        if (hybrid) {
                            CreationRequest request = new CreationRequest(
                                ((Integer) creationData.get("id")).intValue(),
                                (String) creationData.get("viewType"),
                                0.0,
                                0.0,
                                0.0,
                                0.0,
                                ((Integer) creationData.get("direction")).intValue(),
                                3,
                                creationParams
                            );

                            ((PlatformViewHandler) platformViews.handler).createHybridView(request);
                            ((ChannelResult)sink).success(null);
                        } else {
                            // For non-hybrid creation, a missing "hybridFallback" means false,
                            // which selects mode 1 rather than 2 in the request below.
                            allowHybridFallback =
                                creationData.containsKey("hybridFallback") &&
                                ((Boolean) creationData.get("hybridFallback")).booleanValue();

                            int createId = ((Integer) creationData.get("id")).intValue();
                            String viewType = (String) creationData.get("viewType");

                            // top and left default to 0.0 when absent, but width and height are
                            // required; a missing one throws NullPointerException during unboxing.
                            double top = 0.0;
                            if (creationData.containsKey("top")) {
                                top = ((Double) creationData.get("top")).doubleValue();
                            }

                            double left = 0.0;
                            if (creationData.containsKey("left")) {
                                left = ((Double) creationData.get("left")).doubleValue();
                            }

                            double width = ((Double) creationData.get("width")).doubleValue();
                            double height = ((Double) creationData.get("height")).doubleValue();

                            CreationRequest request = new CreationRequest(
                                createId,
                                viewType,
                                top,
                                left,
                                width,
                                height,
                                ((Integer) creationData.get("direction")).intValue(),
                                allowHybridFallback ? 2 : 1,
                                creationParams
                            );

                            long textureId = ((PlatformViewHandler) platformViews.handler).createView(request);

                            // A return of -2 means the view fell back to hybrid mode. That is
                            // answered with success(null) only when fallback was requested;
                            // otherwise an AssertionError is thrown, which the
                            // IllegalStateException catch does not intercept.
                            if (textureId == -2L) {
                                if (!allowHybridFallback) {
                                    throw new AssertionError(
                                        "Platform view attempted to fall back to hybrid mode when not requested."
                                    );
                                }

                                ((ChannelResult)sink).success(null);
                            } else {
                                // Any other result is sent back as a boxed long texture id; for
                                // example 7 answers success(7L).
                                Long textureIdBoxed = Long.valueOf(textureId);
                                ((ChannelResult)sink).success(textureIdBoxed);
                            }
                        }
                    } catch (IllegalStateException ex) {
                        String stackTrace = Log.getStackTraceString(ex);
                        ((ChannelResult)sink).error("error", stackTrace, null);
                    }
                    return;

                // Unknown platform-view methods answer notImplemented.
                default:
                    ((ChannelResult)sink).notImplemented();
                    return;
            }

            // Stylus path, guarded by a non-null holder value, just as the cursor path is.
            case 26:
        ServiceHolder serviceHolder = (ServiceHolder) this.target;
        if (serviceHolder.value == null) {
            return;
        }

        String scribeMethod = call.method;

        // A null method name throws NullPointerException at this string switch.
        switch (scribeMethod) {
            case "Scribe.isFeatureAvailable":
                try {
                    Boolean result =
                        ((io.flutter.plugin.editing.g_2)serviceHolder.value).c();
                    ((ChannelResult)sink).success(result);
                } catch (IllegalStateException exception) {
                    String message = exception.getMessage();
                    ((ChannelResult)sink).error("error", message, null);
                }
                break;

            case "Scribe.isStylusHandwritingAvailable":
                // The availability query needs API 34. On older devices the handler is not called
                // and an error naming the required level is returned.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        Boolean result =
                            ((io.flutter.plugin.editing.g_2)serviceHolder.value).d();
                        ((ChannelResult)sink).success(result);
                    } catch (IllegalStateException exception) {
                        String message = exception.getMessage();
                        ((ChannelResult)sink).error("error", message, null);
                    }
                } else {
                    ((ChannelResult)sink).error(
                        "error",
                        "Requires API level 34 or higher.",
                        null
                    );
                }
                break;

            case "Scribe.startStylusHandwriting":
                // Starting handwriting needs API 33, one level lower than the availability check
                // above, and otherwise answers an error naming the level.
                if (Build.VERSION.SDK_INT >= 33) {
                    try {
                        ((io.flutter.plugin.editing.g_2)serviceHolder.value).e();
                        ((ChannelResult)sink).success(null);
                    } catch (IllegalStateException exception) {
                        String message = exception.getMessage();
                        ((ChannelResult)sink).error("error", message, null);
                    }
                } else {
                    ((ChannelResult)sink).error(
                        "error",
                        "Requires API level 33 or higher.",
                        null
                    );
                }
                break;

            default:
                ((ChannelResult)sink).notImplemented();
        }
        return;
        }
    }

    /**
     * Only valid when target was constructed as a java.lang.reflect.Type.
     */
    @Override
    public Type responseType() {
        return (Type) this.target;
    }

    /**
     * Wraps the call in a CallFuture and enqueues it with a CallbackWrapper around that future as
     * its callback. The future is returned at once, while the enqueue has already started the
     * call.
     */
    @Override
    public Object adapt(Call arg2) {
        CallFuture future = new CallFuture(((QueuedCall) arg2));
        QueuedCall call = (QueuedCall) arg2;
        call.enqueue(new CallbackWrapper(future, 5));
        return future;
    }

    /**
     * Only kind 12 reacts. Every other kind casts the value to Void and discards it, so any
     * non-null value throws ClassCastException there.
     */
    @Override
    public void onSuccess(Object value) {
        switch(this.kind){
            default:
                Void arg2 = (Void)value;
                return;
            // Success releases the one-shot latch built by the kind-12 constructor.
            case 12:
                ((CountDownLatch) this.target).countDown();
                return;
        }
    }

    /**
     * Providers are built in dependency order: binding feeds both field factories and the client
     * factory, which the channel holder and the final holder then build on. Only the last provider
     * is kept as target.
     */
    public DispatchAdapter(AppModule module) {
        this.kind = 19;

        // The one binding instance feeds both field factories, the client factory and the channel
        // holder below.
        InstanceBinding binding = new InstanceBinding(module, 12);
        ProviderRef service = Providers.cached(new FieldFactory(binding, 1));

        ProviderRef client = Providers.cached(new ClientFactory(18, binding, service, false));

        ProviderRef value = Providers.cached(new FieldFactory(binding, 0));

        ProviderRef configSource = Providers.cached(new ChannelHolder(client, value, binding, 8));

        ProviderRef configService = Providers.cached(new ServiceHolder(configSource, 20));

        this.target = configService;
    }

    /**
     * Resumes the continuation with the raw response. onFailure(Call, Throwable) resumes the same
     * continuation with the error wrapped in ResultFailure.
     */
    @Override
    public void onResponse(Call call, Response response) {
        ((PendingContinuation)this.target).resumeWith(response);
    }

    /**
     * Forwards menu close events to the presenter's callback.
     */
    @Override
    public void dispatchMenu(MenuModel menu, boolean allMenusAreClosing) {
        // For a submenu, the whole tree is closed from its root menu first, with false passed to
        // close, before the event is forwarded.
        if (menu instanceof MenuItemHolder) {
            ((MenuItemHolder) menu).parentMenu.getRootMenu().close(false);
        }

        // The callback is read fresh on each call, and a null callback drops the event.
        PagerHolder callback = ((ToolbarMenuPresenter)this.target).callback;
        if (callback != null) {
            callback.dispatchMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Forwards submenu selection to the presenter's callback.
     */
    @Override
    public boolean onMenuItemSelected(MenuModel subMenu) {
        ToolbarMenuPresenter presenter = (ToolbarMenuPresenter)this.target;
        // Selecting the presenter's own root menu returns false and is not forwarded.
        if (subMenu == presenter.menu) {
            return false;
        }

        ((MenuItemHolder) subMenu).item.getClass();

        // Any other menu must be a MenuItemHolder with a non-null item, since the cast and
        // getClass above throw otherwise. The result comes from the callback, or is false when no
        // callback is set.
        PagerHolder callback = presenter.callback;
        if (callback != null) {
            return callback.onMenuItemSelected(subMenu);
        }
        return false;
    }

    /**
     * Handles accessibility messages. With no bridge it replies null at once; otherwise it acts on
     * the message type and replies null after the switch, so every path that does not throw gets
     * an empty reply.
     */
    @Override
    public void onMessage(Object message, SessionHandle reply) {
        ChannelHolder holder = (ChannelHolder) this.target;
        if (holder.accessibilityBridge == null) {
            reply.send(null);
            return;
        }
        // The message must be a map with a "type" string. A null type throws NullPointerException
        // at the string switch, before any reply is sent.
        HashMap map = (HashMap) message;
        String type = (String) map.get("type");
        HashMap data = (HashMap) map.get("data");
        switch (type) {
            case "tooltip":
                // Tooltip only dereferences the bridge when a message is present; it does nothing
                // else.
                if ((String) data.get("message") != null) {
                    ((io.flutter.view.a_2) holder.accessibilityBridge).getClass();
                }
                break;
            case "announce": {
                String announcement = (String) data.get("message");
                if (announcement != null) {
                    io.flutter.view.a_2 accessibilityBridge = (io.flutter.view.a_2) holder.accessibilityBridge;
                    // From API 36 on, a deprecation warning is logged, but the announcement is
                    // still delivered to the view below.
                    if (Build.VERSION.SDK_INT >= 36) {
                        accessibilityBridge.getClass();
                        Log.w("AccessibilityBridge",
                                "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)");
                    }
                    ((io.flutter.view.g_2) accessibilityBridge.a).a.announceForAccessibility(announcement);
                }
                break;
            }
            case "tap": {
                // tap, focus and longPress read nodeId from the top-level map rather than from
                // data, and pass it on with 1, 8 and 2 respectively. A missing nodeId skips the
                // action but still replies.
                Integer nodeId = (Integer) map.get("nodeId");
                if (nodeId != null) {
                    io.flutter.view.a_2 accessibilityBridge = (io.flutter.view.a_2) holder.accessibilityBridge;
                    int id = nodeId;
                    ((io.flutter.view.g_2) accessibilityBridge.a).h(id, 1);
                }
                break;
            }
            case "focus": {
                Integer nodeId = (Integer) map.get("nodeId");
                if (nodeId != null) {
                    io.flutter.view.a_2 accessibilityBridge = (io.flutter.view.a_2) holder.accessibilityBridge;
                    int id = nodeId;
                    ((io.flutter.view.g_2) accessibilityBridge.a).h(id, 8);
                }
                break;
            }
            case "longPress": {
                Integer nodeId = (Integer) map.get("nodeId");
                if (nodeId != null) {
                    io.flutter.view.a_2 accessibilityBridge = (io.flutter.view.a_2) holder.accessibilityBridge;
                    int id = nodeId;
                    ((io.flutter.view.g_2) accessibilityBridge.a).h(id, 2);
                }
                break;
            }
            default:
                break;
        }
        reply.send(null);
    }

    /**
     * Adds one header value to the kind-16 store. Both name and value are trimmed, and a null for
     * either throws NullPointerException.
     */
    public void addHeader(String name, String value){
        MultiStore store = (MultiStore) this.target;
        // The trimmed name is passed through TextCase.normalize to form the key, and
        // Checks.checkEntry validates the pair before anything is stored.
        String key = TextCase.normalize(name.trim());
        String trimmedValue = value.trim();
        Checks.checkEntry(key, trimmedValue);
        ValueBagMap values = store.values;
        // The value map is created lazily on first use, so a fresh store holds no map until the
        // first header arrives.
        if (values == null){
        values = ValueBagMap.create();
        store.values = values;
        }
        ValueBag bag = values.get(key);
        // A new key gets its own bag with expected size 4. A repeated name reuses the existing
        // bag, so values accumulate under one key instead of replacing each other.
        if (bag == null){
        Checks.checkNonNegative(4, "expectedSize");
        bag = new ValueBagImpl(4);
        values = store.values;
        if (values == null){
            values = ValueBagMap.create();
            store.values = values;
        }
        values.put(key, bag);
        }
        bag.add(trimmedValue);
        return;
    }

    /**
     * Parses raw "Name: value" lines into the store through addHeader. The pattern consumes the
     * colon and at most one following whitespace character, and limit 2 keeps later colons in the
     * value; for example, "Host: a:80" stores Host with "a:80".
     */
    public void parseHeaders(List headers){
        for (int i = 0; i < headers.size(); i++) {
            String header = (String) headers.get(i);
            // split into name and value at the first colon
            String[] parts = header.split(":\\s?", 2);
            // A line with no colon yields one part and is skipped. "Name:" still yields two parts,
            // the second empty, so an empty value is added.
            if (parts.length == 2) {
                addHeader(parts[0], parts[1]);
            }
        }
    }

    /**
     * Kind 7 resolves audio settings. Every other kind builds a ConfigService over the value held
     * by the ServiceHolder in target.
     */
    @Override
    public Object get() {
        switch(this.kind){
        default:
            ConfigSource source = (ConfigSource)((ServiceHolder)this.target).value;
            return new ConfigService(source);
        case 7:
        AudioSettings settings = (AudioSettings)this.target;
        int audioSource = AudioResolver.resolveSource(settings);
        int audioFormat = AudioResolver.resolveFormat(settings);

        // --- Audio Channel Count Resolution ---
        int channelCount = settings.channelCount;
        // A channel count of -1 means none was supplied, and the fallback is mono (1 channel).
        if (channelCount == -1) {
            Logger.d("DefAudioResolver", "Using fallback AUDIO channel count: 1");
            channelCount = 1; // Apply fallback
        } else {
            Logger.d("DefAudioResolver", "Using supplied AUDIO channel count: " + channelCount);
        }

        // --- Audio Sample Rate Resolution ---
        Integer sampleRate;
        Range<Integer> sampleRateRange = settings.sampleRateRange;
        // A range equal to AudioSettings.DEFAULT_RANGE counts as unset and falls back to 44100 Hz.
        if (AudioSettings.DEFAULT_RANGE.equals(sampleRateRange)) {
            Logger.d("DefAudioResolver", "Using fallback AUDIO sample rate: 44100Hz");
            sampleRate = 44100; // Apply fallback
        } else {
            // Any other range is resolved from the range, the channel count and the format, with
            // the range's upper bound passed as the last argument.
            int resolvedRate = AudioResolver.resolveSampleRate(sampleRateRange, channelCount, audioFormat, sampleRateRange.getUpper());
            Logger.d("DefAudioResolver", "Using AUDIO sample rate resolved from AudioSpec: " + resolvedRate + "Hz");
            sampleRate = resolvedRate;
        }

        // --- Build the resolved settings ---
        int initialBitDepth = -1;
        int initialSampleRate = -1;
        int initialAudioBitrate = -1;
        int initialSampleRate3 = -1;

        com.google.firebase.messaging.x_2 builder = new com.google.firebase.messaging.x_2(17, false);

        builder.b = initialBitDepth;
        builder.c = initialSampleRate;
        builder.d = initialAudioBitrate;
        builder.e = initialSampleRate3;

        // These assignments overwrite all four -1 values set just above, so the build below sees
        // only resolved source, format, channel count and sample rate.
        builder.b = audioSource;
        builder.e = audioFormat;
        builder.d = channelCount;
        builder.c = sampleRate;

        return builder.h();
        }
    }

    /**
     * Passes the event on only while FlagHolder reports enabled; otherwise it is dropped without
     * notice.
     */
    public void forwardEvent(String name, Bundle params){
        if (FlagHolder.isEnabled()){
            ((EventLogger)this.target).log(name, params);
            return;
        }else
        return;
    }

    /**
     * Turns an analytics event into a crash breadcrumb. Nothing happens until setReceiver has
     * supplied a receiver.
     */
    @Override
    public void onEvent(String name, Bundle params) {
        BreadcrumbReceiver receiver = (BreadcrumbReceiver) this.target;
        if (receiver != null) {
            try {
                // The breadcrumb is "$A$:" followed by the event JSON, for example
                // $A$:{"name":"tap","parameters":{}}.
                String breadcrumb = "$A$:" + toEventJson(name, params);
                CrashLog log = receiver.log;
                // The timestamp is relative to the log's start time: an event 1500 ms after start
                // is stamped 1500. The write is submitted to the log's worker executor rather than
                // done inline.
                long elapsed = System.currentTimeMillis() - log.startTime;
                log.worker.executor.submit(new BreadcrumbTask(log, elapsed, breadcrumb, 0));
                return;
            } catch (JSONException exception) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
                return;
            }
        }
    }

    /**
     * Failure resumes the same continuation as onResponse, with the error wrapped in
     * ResultFailure.
     */
    @Override
    public void onFailure(Call call, Throwable error) {
        ((PendingContinuation)this.target).resumeWith(new ResultFailure(error));
    }

    /**
     * Delivers a response for a request through the executor built by the Handler constructor.
     */
    public void deliverResponse(NetworkRequest request, NetworkResponse response, CompletionTask completion)
    {
        // The delivered flag is set under the request's own lock, so code that reads it under that
        // lock sees the update.
        synchronized(request.lock)
        {
         request.responseDelivered = true;
        }

        // The marker is recorded before the response runnable is queued, so it comes ahead of
        // anything the runnable records.
        request.addMarker("post-response");

        ((HandlerExecutor)this.target).execute(new ResponseRunnable(request, response, completion, 14));
    }
}
