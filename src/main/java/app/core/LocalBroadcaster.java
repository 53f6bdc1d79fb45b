/*
 * Wraps LocalBroadcastManager for in-process broadcasts, turning integer codes into action strings
 * through BroadcastActions.forCode. Sends go through the injected manager, while register and
 * unregister fetch the instance for the given Context. Some actions carry an int under "message",
 * and the OTP action carries a token string.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.jvm.internal.Intrinsics;

public final class LocalBroadcaster {
    public final LocalBroadcastManager broadcastManager;

    public LocalBroadcaster(LocalBroadcastManager manager) {
        Intrinsics.checkNotNullParameter(manager, "broadcastManager");
        this.broadcastManager = manager;
    }

    /**
     * One filter matches every listed code, so a single receiver handles all of them; with no
     * codes the filter lists no actions.
     */
    public final void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, int... codes) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(broadcastReceiver, "broadcastReceiver");
        IntentFilter intentFilter = new IntentFilter();
        for (int code : codes) {
            intentFilter.addAction(BroadcastActions.forCode(code));
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(broadcastReceiver, "broadcastReceiver");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    public final void sendShowWait() {
        sendLocalAction(1);
    }

    public final void sendShowWarning(int message) {
        sendLocalActionWithMessage(2, message);
    }

    public final void sendShowInfo(int message) {
        sendLocalActionWithMessage(3, message);
    }

    public final void sendShowError() {
        sendLocalAction(4);
    }

    public final void sendHideWait() {
        sendLocalAction(7);
    }

    public final void sendUpdateGui() {
        sendLocalAction(12);
    }

    public final void sendLocalAction(int code) {
        this.broadcastManager.sendBroadcast(new Intent(BroadcastActions.forCode(code)));
    }

    /**
     * Receivers read the int under "message", whereas sendLocalAction sends the same action
     * without this extra.
     */
    public final void sendLocalActionWithMessage(int code, int message) {
        Intent intent = new Intent(BroadcastActions.forCode(code));
        intent.putExtra("message", message);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses a fixed action name rather than a code and puts the token under "ECAS-TOKEN".
     */
    public final void sendOtpGenerated(String token) {
        Intent intent = new Intent("ECAS-SIGNATURE-OTP-GENERATED");
        intent.putExtra("ECAS-TOKEN", token);
        this.broadcastManager.sendBroadcast(intent);
    }
}
