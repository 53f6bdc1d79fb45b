package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public final class LocalBroadcaster {
    public final LocalBroadcastHub broadcastManager;

    public LocalBroadcaster(LocalBroadcastHub manager) {
        ParamChecks.checkNotNullParameter(manager, "broadcastManager");
        this.broadcastManager = manager;
    }

    public final void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, int... i2) {
        ParamChecks.checkNotNullParameter(context, "context");
        ParamChecks.checkNotNullParameter(broadcastReceiver, "broadcastReceiver");
        IntentFilter intentFilter = new IntentFilter();
        for (int i3 : i2) {
            intentFilter.addAction(BroadcastActions.forCode(i3));
        }
        LocalBroadcastHub manager = LocalBroadcastHub.getInstance(context);
        // The lock on receivers guards both the receivers and the actions maps.
        synchronized (manager.receivers) {
            // Each call adds a new entry, so registering a receiver twice gives it two entries per
            // action.
            LocalBroadcastHub.ReceiverEntry entry = new LocalBroadcastHub.ReceiverEntry(intentFilter, broadcastReceiver);
            ArrayList<LocalBroadcastHub.ReceiverEntry> arrayList = manager.receivers.get(broadcastReceiver);
            if (arrayList == null) {
                arrayList = new ArrayList<>(1);
                manager.receivers.put(broadcastReceiver, arrayList);
            }
            arrayList.add(entry);
            for (int i4 = 0; i4 < intentFilter.countActions(); i4++) {
                String action = intentFilter.getAction(i4);
                ArrayList<LocalBroadcastHub.ReceiverEntry> arrayList2 = manager.actions.get(action);
                if (arrayList2 == null) {
                    arrayList2 = new ArrayList<>(1);
                    manager.actions.put(action, arrayList2);
                }
                arrayList2.add(entry);
            }
        }
    }

    public final void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        ParamChecks.checkNotNullParameter(context, "context");
        ParamChecks.checkNotNullParameter(broadcastReceiver, "broadcastReceiver");
        LocalBroadcastHub manager = LocalBroadcastHub.getInstance(context);
        synchronized (manager.receivers) {
            // Removed entries are also flagged dead.
            ArrayList<LocalBroadcastHub.ReceiverEntry> arrayListRemove = manager.receivers.remove(broadcastReceiver);
            if (arrayListRemove != null) {
                // Loops run backwards so that removing by index skips no element.
                for (int size = arrayListRemove.size() - 1; size >= 0; size--) {
                    LocalBroadcastHub.ReceiverEntry entry = arrayListRemove.get(size);
                    entry.dead = true;
                    for (int i3 = 0; i3 < entry.filter.countActions(); i3++) {
                        String action = entry.filter.getAction(i3);
                        ArrayList<LocalBroadcastHub.ReceiverEntry> arrayList = manager.actions.get(action);
                        if (arrayList != null) {
                            for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
                                LocalBroadcastHub.ReceiverEntry other = arrayList.get(size2);
                                // Removes every entry of this receiver from the action list,
                                // including ones from other registrations.
                                if (other.receiver == broadcastReceiver) {
                                    other.dead = true;
                                    arrayList.remove(size2);
                                }
                            }
                            // Empty action lists are dropped from the map.
                            if (arrayList.size() <= 0) {
                                manager.actions.remove(action);
                            }
                        }
                    }
                }
            }
        }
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
