/*
 * Provides a base for request models that turn their own fields into JSON by reflection.
 * getModelFields collects the declared fields of the concrete class and of its direct superclass,
 * sorted by name. Only fields carrying one of the listed Json annotations are used. getJsonName
 * turns each annotation into a key, taken either from the JsonName value or from a string resource
 * resolved through Koin. toJson writes the String, Int and CharArray fields, while describe, and
 * so toString, lists every annotated field with Sensitive or CharArray values masked.
 */
package app.core

import android.annotation.SuppressLint
import android.content.res.Resources
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.extension.PinCode
import java.lang.reflect.Field
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

abstract class RestModel : KoinComponent {

    companion object {
        /**
         * A field takes part in toJson and describe only if it has at least one of these
         * annotations; any other annotation leaves the field ignored. Each entry here has a
         * matching branch in getJsonName.
         */
        private val jsonAnnotations =
            listOf<Class<out Annotation>>(
                JsonName::class.java,
                JsonMobileOs::class.java,
                JsonUid::class.java,
                JsonUserName::class.java,
                JsonPinCode::class.java,
                JsonDeviceName::class.java,
                JsonDeviceId::class.java,
                JsonLoginRequestId::class.java,
                JsonMobileLoginRequestId::class.java,
                JsonChallenge::class.java,
                JsonServiceUrl::class.java,
                JsonVersion::class.java,
                JsonRegistrationId::class.java,
                JsonDeviceModel::class.java,
                JsonDeviceManufacturer::class.java,
                JsonDevicePlatformVersion::class.java,
                JsonNewPinCode::class.java,
                JsonOldPinCode::class.java,
                JsonMobileDeviceId::class.java,
                JsonMobileDevice::class.java
            )

        private fun hasAnyAnnotation(field: Field, annotations: List<Class<out Annotation>>): Boolean =
            annotations.any { field.isAnnotationPresent(it) }
    }

    internal fun describe(): String {
        val sb = StringBuffer(255)
        sb.append("RestModel()")

        for (f in getModelFields()) {
            if (hasAnyAnnotation(f, jsonAnnotations)) {
                val fieldName = getJsonName(f)

                f.isAccessible = true
                // Masking depends only on the annotation or the CharArray type, so a masked field
                // prints "****" even when it is null. Other values are appended through their
                // string form, and a null one appears as "null".
                val fieldValue = if (f.isAnnotationPresent(Sensitive::class.java)
                    || f.type == CharArray::class.java
                ) {
                    "****"
                } else {
                    f.get(this)
                }

                sb.append("\n")
                sb.append("- ")
                sb.append(fieldName)
                sb.append(": ")
                sb.append(fieldValue)
                // Accessibility is reset after each read, so the next call sets it again.
                f.isAccessible = false
            }

        }

        return sb.toString()
    }

    /**
     * Only one superclass level is included. For a chain C : B : RestModel, the fields of C and B
     * are returned, and nothing declared higher up. Static fields are returned too, but they are
     * dropped later unless they carry a Json annotation.
     */
    internal fun getModelFields(): List<Field> {
        val thisClass = this.javaClass

        val fieldsThis = thisClass.declaredFields
        val superClass = thisClass.superclass
        val fieldsSuper = superClass?.declaredFields ?: arrayOf<Field>()
        val fields = fieldsThis + fieldsSuper
        // Sorting by name fixes the iteration order. For example, `challenge` is handled before
        // `loginRequestId` in both describe and toJson. A name declared in both the class and its
        // superclass appears twice.
        val sortedFields = fields.sortedWith { o1, o2 -> o1.name.compareTo(o2.name) }

        if (sortedFields.isEmpty()) {
            Timber.d("RestModel: no fields found for '${this.javaClass.canonicalName}'")
        } else {
            Timber.d("RestModel: Fields found for '${this.javaClass.canonicalName}':")
            sortedFields.forEach {
                Timber.d(" * $it")
            }
        }

        return sortedFields
    }

    /**
     * The branches are tested in a fixed order and the first match wins. A field carrying both
     * JsonName and JsonUid therefore gets the JsonName value. The final branch is reached only for
     * fields with none of these annotations, which the callers in this class filter out
     * beforehand.
     */
    fun getJsonName(field: Field): String {
        lateinit var jsonName: String

        // Resources are resolved from Koin on every call.
        val resources: Resources = get()

        when {
            field.isAnnotationPresent(JsonName::class.java) -> {
                // The key is the annotation's own `name` value, with no resource lookup. The throw
                // covers a null result from getAnnotation.
                jsonName = field.getAnnotation(JsonName::class.java)?.name
                    ?: throw IllegalArgumentException("Annotation is present, yet field cannot fetch the value.")
            }
            field.isAnnotationPresent(JsonMobileOs::class.java) -> {
                jsonName = resources.getString(R.string.JSON_MOBILE_OS)
            }
            field.isAnnotationPresent(JsonUid::class.java) -> {
                jsonName = resources.getString(R.string.JSON_UID)
            }
            field.isAnnotationPresent(JsonUserName::class.java) -> {
                jsonName = resources.getString(R.string.JSON_USER_NAME)
            }
            field.isAnnotationPresent(JsonPinCode::class.java) -> {
                jsonName = resources.getString(R.string.JSON_PIN_CODE)
            }
            field.isAnnotationPresent(JsonDeviceName::class.java) -> {
                jsonName = resources.getString(R.string.JSON_DEVICE_NAME)
            }
            field.isAnnotationPresent(JsonDeviceId::class.java) -> {
                jsonName = resources.getString(R.string.JSON_DEVICE_ID)
            }
            field.isAnnotationPresent(JsonLoginRequestId::class.java) -> {
                jsonName = resources.getString(R.string.JSON_LOGIN_REQUEST_ID)
            }
            field.isAnnotationPresent(JsonMobileLoginRequestId::class.java) -> {
                jsonName = resources.getString(R.string.JSON_MOBILE_LOGIN_REQUEST_ID)
            }
            field.isAnnotationPresent(JsonChallenge::class.java) -> {
                jsonName = resources.getString(R.string.JSON_CHALLENGE)
            }
            field.isAnnotationPresent(JsonServiceUrl::class.java) -> {
                jsonName = resources.getString(R.string.JSON_SERVICE_URL)
            }
            field.isAnnotationPresent(JsonRegistrationId::class.java) -> {
                jsonName = resources.getString(R.string.JSON_REGISTRATION_ID)
            }
            field.isAnnotationPresent(JsonVersion::class.java) -> {
                jsonName = resources.getString(R.string.JSON_VERSION)
            }
            field.isAnnotationPresent(JsonDeviceModel::class.java) -> {
                jsonName = resources.getString(R.string.JSON_DEVICE_MODEL)
            }
            field.isAnnotationPresent(JsonDeviceManufacturer::class.java) -> {
                jsonName = resources.getString(R.string.JSON_DEVICE_MANUFACTURER)
            }
            field.isAnnotationPresent(JsonDevicePlatformVersion::class.java) -> {
                jsonName = resources.getString(R.string.JSON_DEVICE_PLATFORM_VERSION)
            }
            field.isAnnotationPresent(JsonOldPinCode::class.java) -> {
                jsonName = resources.getString(R.string.JSON_OLD_PIN_CODE)
            }
            field.isAnnotationPresent(JsonNewPinCode::class.java) -> {
                jsonName = resources.getString(R.string.JSON_NEW_PIN_CODE)
            }
            field.isAnnotationPresent(JsonMobileDevice::class.java) -> {
                jsonName = resources.getString(R.string.JSON_MOBILE_DEVICE)
            }
            field.isAnnotationPresent(JsonMobileDeviceId::class.java) -> {
                jsonName = resources.getString(R.string.JSON_MOBILE_DEVICE_ID)
            }
            else -> {
                throw IllegalArgumentException("Annotation is present, yet field cannot fetch the value.")
            }
        }

        return jsonName
    }

    @SuppressLint("DefaultLocale")
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val result = JSONObject()

        for (f in getModelFields()) {
            if (hasAnyAnnotation(f, jsonAnnotations)) {

                val fieldName = getJsonName(f)

                // Accessibility is switched on only when needed but always switched off after the
                // value is written.
                if (!f.isAccessible) {
                    f.isAccessible = true
                }

                val fieldType = f.type
                when {
                    fieldType == String::class.java -> {
                        result.put(fieldName, f.get(this))
                    }
                    fieldType == Int::class.java -> {
                        result.put(fieldName, f.get(this))
                    }
                    fieldType == CharArray::class.java -> {
                        // The CharArray value is turned into a string through
                        // `Utils.charsToString` before being stored, so the JSON carries text and
                        // not an array.
                        result.put(fieldName, Utils.charsToString((f.get(this) as PinCode)))
                    }
                }
                f.isAccessible = false
            }
        }

        return result
    }

    /**
     * Logging a model through string templates therefore shows the masked listing from describe.
     */
    override fun toString(): String = describe()
}
