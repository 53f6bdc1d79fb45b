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

    public final void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, int... i2) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(broadcastReceiver, "broadcastReceiver");
        IntentFilter intentFilter = new IntentFilter();
        for (int i3 : i2) {
            intentFilter.addAction(BroadcastActions.forCode(i3));
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(broadcastReceiver, "broadcastReceiver");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    public final void sendActionOne() {
        sendLocalAction(1);
    }

    public final void sendActionTwo(int i2) {
        sendLocalActionWithMessage(2, i2);
    }

    public final void sendActionThree(int i2) {
        sendLocalActionWithMessage(3, i2);
    }

    public final void sendActionFour() {
        sendLocalAction(4);
    }

    public final void sendActionSeven() {
        sendLocalAction(7);
    }

    public final void sendActionTwelve() {
        sendLocalAction(12);
    }

    public final void sendLocalAction(int i2) {
        this.broadcastManager.sendBroadcast(new Intent(BroadcastActions.forCode(i2)));
    }

    public final void sendLocalActionWithMessage(int i2, int i3) {
        Intent intent = new Intent(BroadcastActions.forCode(i2));
        intent.putExtra("message", i3);
        this.broadcastManager.sendBroadcast(intent);
    }

    public final void sendOtpGenerated(String str) {
        Intent intent = new Intent("ECAS-SIGNATURE-OTP-GENERATED");
        intent.putExtra("ECAS-TOKEN", str);
        this.broadcastManager.sendBroadcast(intent);
    }
}
