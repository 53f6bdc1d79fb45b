/*
 * Holds a key, an optional value and an InputType, compared and hashed on all three, and passed
 * through a Parcel as three strings. writeToParcel and CREATOR.createFromParcel must keep the same
 * order (key, value, then the type's label), which InputType.fromValue turns back into a type.
 */
package app.core

import android.os.Parcel
import android.os.Parcelable

class KeyedValue : Parcelable {

	/** Can't be null. */
	val key: String

	/** (maybe null) */
	val value: String?

	/** Can't be null. */
	val type: InputType

	constructor(key: String, value: String?, type: InputType) {
		this.key = key
		this.value = value
		this.type = type
	}

	override fun equals(o: Any?): Boolean {
		if (this === o) {
			return true
		}

		if (o == null || javaClass !== o.javaClass) {
			return false
		}

		val that: KeyedValue = o as KeyedValue
		if (key != that.key) {
			return false
		}

		if (value != that.value) {
			return false
		}

		// Type is compared by reference, not with equals.
		if (type !== that.type) {
			return false
		}

		return true
	}

	override fun hashCode(): Int {
		var result: Int = key.hashCode()
		// A null value hashes as 0, which fits equals treating two null values as equal.
		result = 31 * result + if (value != null) value.hashCode() else 0
		result = 31 * result + type.hashCode()

		return result
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(key)
		out.writeString(value)
		out.writeString(type.label)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {

		@JvmField
		val KEYS = arrayOf("v", "t", "k")

		@JvmField
		val CREATOR: Parcelable.Creator<KeyedValue> = object : Parcelable.Creator<KeyedValue> {

			override fun createFromParcel(parcel: Parcel): KeyedValue {
				// A null key or type label in the parcel throws NullPointerException from the !!
				// checks.
				return KeyedValue(
						key = parcel.readString()!!,
						value = parcel.readString(),
						type = InputType.fromValue(parcel.readString()!!)
				)
			}

			override fun newArray(size: Int): Array<KeyedValue?> {

				return arrayOfNulls<KeyedValue>(size)
			}
		}
	}
}
