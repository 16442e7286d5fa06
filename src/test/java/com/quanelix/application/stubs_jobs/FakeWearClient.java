/*
 * A GoogleApiClient that acts as if it were connected to one watch, for tests. Every API call
 * handed to enqueue completes at once with a made-up result. enqueue looks for a byte[] field in
 * the call by reflection. If it finds one, the bytes go onto the sent queue and the call gets a
 * message-send result. Otherwise it gets a connected-nodes result that lists the single node built
 * by node(). The connection methods report a client that is always connected and drop every
 * listener, so the code under test never waits for a connection.
 */
package com.quanelix.application.stubs_jobs;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.MessageApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Wearable data layer as a connected watch sees it: one node ("watch-1"); each message sent
 * through Wearable.MessageApi is kept (its byte[] payload) in {@link #sent}.
 */
class FakeWearClient extends GoogleApiClient {
    /**
     * A blocking queue, so a test thread can poll it with a timeout while enqueue is called from
     * another thread. It only ever receives payloads: node queries add nothing.
     */
    final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    private final Context context;

    FakeWearClient(Context context) {
        this.context = context;
    }

    /**
     * The pending call is completed before it is returned, so an await() or a result callback on
     * it fires with no delay. The result type is picked by payload alone: any call that carries no
     * byte[] field, or carries a null one, is answered as a connected-nodes query.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
        byte[] payload = payloadOf(call);
        Class<?> resultType = payload == null ? NodeApi.GetConnectedNodesResult.class : MessageApi.SendMessageResult.class;
        // The bytes are queued before setResult, so by the time the caller's result callback runs,
        // a test polling sent can already see them.
        if (payload != null) sent.add(payload);
        // The proxy implements only the chosen result interface. getStatus gives success, getNodes
        // gives the one fake node, getRequestId gives 1, and every other method gives null.
        Object result = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{resultType}, (p, m, args) -> {
            switch (m.getName()) {
                case "getStatus": return Status.RESULT_SUCCESS;
                case "getNodes": return Collections.singletonList(node());
                case "getRequestId": return 1;
                default: return null;
            }
        });
        ((BasePendingResult) call).setResult((Result) result);
        return call;
    }

    /**
     * Walks from the call's own class up through its superclasses and returns the value of the
     * first byte[] field it meets, even if that value is null. If no class in the chain declares
     * one, it returns null.
     */
    private static byte[] payloadOf(Object call) {
        for (Class<?> c = call.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == byte[].class) {
                    try {
                        f.setAccessible(true);
                        return (byte[]) f.get(call);
                    } catch (IllegalAccessException e) {
                        // A field that setAccessible has opened should not be refused; if it is,
                        // the error fails the test outright instead of passing as a node query.
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Its id "watch-1" is the same source id that WearSyncJobTest's fake message uses.
     * getDisplayName and isNearby are answered; all other methods give null.
     */
    private static Node node() {
        return (Node) Proxy.newProxyInstance(Node.class.getClassLoader(), new Class<?>[]{Node.class}, (p, m, args) -> {
            switch (m.getName()) {
                case "getId": return "watch-1";
                case "getDisplayName": return "Watch";
                case "isNearby": return true;
                default: return null;
            }
        });
    }

    /**
     * From here down, the client reports itself connected to every API, and connecting,
     * disconnecting and listener registration do nothing, so no connection callback ever fires.
     */
    @Override public Looper getLooper() { return Looper.getMainLooper(); }
    @Override public Context getContext() { return context; }
    @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
    @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
    @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
    /**
     * The only connection method that fails outright; a test that reaches it stops with this
     * exception.
     */
    @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
    @Override public void connect() { }
    @Override public void disconnect() { }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    @Override public void reconnect() { }
    @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
    @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
    @Override public void stopAutoManage(FragmentActivity activity) { }
    @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
    @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
    @Override public boolean hasConnectedApi(Api<?> api) { return true; }
    @Override public boolean isConnected() { return true; }
    @Override public boolean isConnecting() { return false; }
    @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
    @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
}
