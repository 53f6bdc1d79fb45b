/*
 * Parcelable request holding process name, fields and payload, so it can travel as an intent
 * extra.
 */
package app.core

import android.os.Parcel
import android.os.Parcelable

/**
 * A signing request read from a software-token QR code: the process it belongs to, the fields the
 * user fills in and the payload the code is computed over.
 */
class SignatureRequest(val processName: String, val fields: List<KeyedValue>, val payload: String) : Parcelable {

    /**
     * Writes in the order the creator reads: name, field list, payload; changing one side without
     * the other corrupts the parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(processName)
        out.writeTypedList(fields)
        out.writeString(payload)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignatureRequest> = object : Parcelable.Creator<SignatureRequest> {
            // The !! reads throw if a value is absent; writing never stores null, since all three
            // properties are non-null.
            override fun createFromParcel(parcel: Parcel): SignatureRequest = SignatureRequest(
                parcel.readString()!!,
                parcel.createTypedArrayList(KeyedValue.CREATOR)!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<SignatureRequest?> = arrayOfNulls(size)
        }
    }
}
