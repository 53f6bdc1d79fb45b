/*
 * Runtime-retained field annotations that mark which request fields map to which JSON keys, plus
 * one that masks a field's value. Runtime retention lets reflection find them on a field while the
 * app runs. The FIELD target limits them to fields, so on a Kotlin property they land on its
 * backing field.
 */
package app.core

/*
 * The JSON field markers that RestModel reads: each names the JSON key of a request field
 * (JsonName gives it, the others take theirs from a JSON_* string resource).
 */

@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonName(val name: String)
/**
 * These markers have no members, so being present on a field is the only information they carry;
 * JsonName is the only one that also holds a key.
 */
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonMobileOs
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonUid
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonUserName
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonDeviceId
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonMobileLoginRequestId
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonChallenge
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonServiceUrl
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonVersion
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonRegistrationId
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonDeviceModel
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonDeviceManufacturer
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonDevicePlatformVersion
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonOldPinCode
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonMobileDeviceId
/**
 * It is retained and targeted like the key markers, so it can sit on the same field as one of
 * them.
 */
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class JsonMobileDevice
/** A field whose value is masked when the model is described. */
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class Sensitive
