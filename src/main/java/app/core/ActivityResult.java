/*
 * Parcelable result that holds a version, a result code and an optional intent, and reports a
 * status. A zero code gives Status.Code and any other code gives Status.I.
 */
package app.core;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class ActivityResult extends AbstractSafeParcelable implements StatusResult {

    public int resultCode;

    public final int version;
    public Intent data = null;

    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator();

    @Override
    public Status getStatus() {
        if (resultCode == 0) {
            return Status.Code;
        } else {
            return Status.I;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The version, the code and the intent are written under ids 1, 2 and 3, in that order,
        // between the begin and finish header calls, so any reader has to use the same ids.
        int key = ParamChecks.beginObjectHeader(parcel, 20293);
        ParamChecks.writeInt(parcel, 1, this.version);
        ParamChecks.writeInt(parcel, 2, this.resultCode);
        ParamChecks.writeParcelable(parcel, 3, data, i);
        ParamChecks.finishObjectHeader(parcel, key);
    }

    public ActivityResult(int version, int resultCode, Intent data) {
        this.version = version;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * This form leaves resultCode at 0 and data null, so getStatus gives Status.Code.
     */
    public ActivityResult() {
        this.version = 2;
    }
}
