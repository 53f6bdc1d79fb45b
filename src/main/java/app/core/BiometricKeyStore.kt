package app.core

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import eu.europa.ec.ecas.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.named
import timber.log.Timber
import java.io.File
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Manages the biometric key in the Android key store and the ciphers that use it.
 */
class BiometricKeyStore(val context: Context):KoinComponent{

	companion object {
		/*
		 * The alias of the key in the key store
		 */
		private const val KEY_NAME = "eu.europa.ec.ECAS"
	}

	@Suppress("MemberVisibilityCanBePrivate")
	inner class CipherResult(cipher: Cipher, algorithm: ByteArray, byteKey: ByteArray){
		val cipher: Cipher = cipher

		/**
		 * Computes an HmacSHA512 of algorithm keyed by byteKey; any failure is logged and
		 * rethrown, so construction fails. An empty byteKey makes SecretKeySpec throw
		 * IllegalArgumentException, which is not caught here.
		 */
		init{
			try{
				/*
				 * Compute the HMAC of the given bytes with the given key
				 */
				val mac = Mac.getInstance("HmacSHA512")
				val keySpec = SecretKeySpec(byteKey, "RAW")
				mac.init(keySpec)
				mac.doFinal(algorithm)
			}catch(e: NoSuchAlgorithmException){
				Timber.e(e)
				throw e
			}catch(e: InvalidKeyException){
				Timber.e(e)
				throw e
			}
		}
	}

	/**
	 * Provides access to the native keyguard manager system service.
	 */
	private val keyguardManager: KeyguardManager by lazy {
		// Resolved on first access, then cached for the life of this object.
		val component: KoinComponent = this
		(if(component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
			.get<KeyguardManager>(KeyguardManager::class, null, null)
	}
	/*
	 * Provides access to a key store that is managed by android.
	 */
	val keyStore: KeyStore? by lazy {
		val component: KoinComponent = this
		(if(component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
			.get<KeyStore>(KeyStore::class, null, null)
	}
	/**
	 * Provides access to the shared preference store.
	 */
	val preferenceStore: PreferenceStore by lazy {
		val component: KoinComponent = this
		(if(component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
			.get<PreferenceStore>(PreferenceStore::class, named("sharedPreferences"), null)
	}
	/**
	 * Allows log entries to be persisted to disk for diagnostic purposes.
	 */
	val logger: AuditLogger by lazy {
		val component: KoinComponent = this
		(if(component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
			.get<AuditLogger>(AuditLogger::class, null, null)
	}

	/**
	 * Represents the current biometric state that is useful use cases.
	 */
	val biometricState: Int
		get(){
			// Codes used elsewhere: 1 usable, 2 hardware unavailable, 4 nothing enrolled, 3
			// anything else.
			return when(BiometricManager.from(context).canAuthenticate()){
				/*
				 * The user can be authenticated with biometrics.
				 */
				BiometricManager.BIOMETRIC_SUCCESS -> 1
				/*
				 * The biometric hardware is currently unavailable.
				 */
				BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> 2
				/*
				 * There are no biometrics enrolled.
				 */
				BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> 4
				/*
				 * Any other unexpected status, mark biometrics as not available.
				 */
				else -> 3
			}
		}

	/**
	 * Returns true if biometric authentication can be used.
	 *
	 * @return true if the biometric can be used else false.
	 */
	fun isBiometricAvailable(): Boolean{
			val biometricState = biometricState
			// Only state 1 counts; nothing enrolled (4) or a hardware error returns false.
			return biometricState == 1
		}

	/**
	 * Returns true if the device is still has a secure lock. This will be false if the user has
	 * disabled the lock.
	 *
	 * @return true if the phone's keyguard is secure else false.
	 */
	fun isKeyguardSecure(): Boolean{
			return keyguardManager.isDeviceSecure
		}

	/**
	 * For API 23 an above only.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	fun generateKey(){
		val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

		val builder = KeyGenParameterSpec.Builder(
			KEY_NAME,
			KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
		)
			/*
			 * Use the native CBC cipher with padding
			 */
			.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
			.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
			/*
			 * User authentication must be present
			 */
			.setUserAuthenticationRequired(true)
			/*
			 * Disable the randomized encryption requirement.
			 */
			.setRandomizedEncryptionRequired(false)

		// With no validity duration set, every use of this key must be authorised by user
		// authentication.
		keyGenerator.init(builder.build())
		keyGenerator.generateKey()
	}

	/**
	 * True for states 1 and 4, so a device with nothing enrolled still counts as supported.
	 */
	fun isBiometricSupported() = biometricState != 3
		/*
		 * The hardware either did not exist or was not supported on this device.
		 */
		&& biometricState != 2

	/**
	 * Delete all the files we might have left behind.
	 */
	fun deleteIvFile(){
		val ivFile = File(context.filesDir.toString() + "/ecas_ivparams.txt")
		val files = arrayOf(ivFile)

		for(f in files){
			if(f.exists() && f.isFile){
				Timber.d("File already exists: %s", f.name)
				val success = f.delete()
				if(success) Timber.d("> File was successfully deleted.")
			}
		}
		// Runs even when no file existed, so the stored cipher IV is always cleared.
		preferenceStore.setCipherIv(null)
	}

	fun isEnrolledAndReady(): Boolean{
			val status = preferenceStore.status

			// Needs completed enrolment while the separate status is neither COMPLETED nor
			// NOT_SUPPORTED.
			return isBiometricSupported() && isKeyguardSecure() && isBiometricAvailable() && preferenceStore.enrolmentState == EnrolmentStore.EnrolmentState.ENROLMENT_COMPLETED && status != EnrolmentStore.Status.COMPLETED && status != EnrolmentStore.Status.NOT_SUPPORTED
		}

	/**
	 * Remove the key from the key store and reset all the enrolment data.
	 */
	fun deleteKey(){
		// Any failure, including a null keyStore, is logged and swallowed.
		try{
			/*
			 * Delete the alias
			 */
			if(keyStore!!.isKeyEntry(KEY_NAME)) keyStore!!.deleteEntry(KEY_NAME)

			// Skipped if the key store step threw, leaving preferences as they were.
			preferenceStore.reset()
		}catch(e: Exception){
			Timber.e(e)
		}
	}

	/**
	 * Create or retrieve the decryption cipher.
	 *
	 * @return the cipher object for biometric operations, or null in cases where we cannot get the
	 * required information.
	 */
	fun initDecryptionCipher(): Cipher?{
		try{
			// A missing keyStore or key throws here; the generic catch below logs it and resets
			// preferences.
			val secretKey = keyStore!!.getKey(KEY_NAME, null) as SecretKey
			// CBC decryption only succeeds with the same IV the encryption cipher used.
			val spec = IvParameterSpec(preferenceStore.cipherIv)

			val cipher: Cipher? by lazy{
				val component: KoinComponent = this
				(if(component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
					.get<Cipher>(Cipher::class, null, null)
			}
			// If no cipher is obtained, null is returned without any reset.
			if(cipher != null) cipher!!.init(Cipher.DECRYPT_MODE, secretKey, spec)

			return cipher
		}catch(e: InvalidKeyException){
			// An invalidated key returns null at once, skipping the preference reset below.
			if(e is KeyPermanentlyInvalidatedException){
				/*
				 * The key has been permanently invalidated.
				 */
				return null
			}else{
				/*
				 * Record the error for further investigation.
				 */
				logger.record("c8", e)
				Timber.e(e)
			}
		}catch(e: Exception){
			Timber.e(e)
			logger.record("c8", e)
		}
		// Reached after any failure other than key invalidation.
		preferenceStore.reset()
		return null
	}

	/**
	 * Create the encryption cipher.
	 *
	 * Any existing key is deleted and a new key is generated.
	 *
	 * @return the cipher object for biometric operations, or null in cases where we cannot get the
	 * required information.
	 */
	@SuppressLint("TrulyRandom")
	fun initEncryptionCipher(): CipherResult?{
		var result: CipherResult? = null

		try{
			/*
			 * Delete any keys that might be there from a previously enrolled user.
			 */
			if(keyStore!!.isKeyEntry(KEY_NAME)) deleteKey()
			/*
			 * Generate a new key
			 */
			generateKey()
			/*
			 * Make sure any parameter files are removed.
			 */
			deleteIvFile()

			/*
			 * Retrieve the generated key.
			 */
			val secretKey = keyStore!!.getKey(KEY_NAME, null) as SecretKey
			/*
			 * Obtain the cipher.
			 */
			val cipher: Cipher? by lazy{
				val component: KoinComponent = this
				(if(component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
					.get<Cipher>(Cipher::class, null, null)
			}
			if(cipher != null){
				/*
				 * Initialise the cipher for encryption with the key
				 */
				cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
				// The IV is the one the cipher chose at init. A null secret throws here and is
				// rethrown wrapped in RuntimeException.
				result = CipherResult(
					cipher!!,
					cipher!!.parameters.getParameterSpec(IvParameterSpec::class.java).iv,
					preferenceStore.secret!!
				)
			}
		}catch(nke: InvalidKeyException){
			// The unusable key is removed and the user is told enrolment was reset; null is
			// returned.
			Timber.e(nke)
			if(keyStore!!.containsAlias(KEY_NAME)){
				Timber.w("Removing key alias from key store due to invalid key exception")
				deleteKey()
				showToast(context, R.string.info_biometric_enrolment_reset)
			}

		}catch(e: Exception){
			logger.record("c8", e)
			throw RuntimeException("Failed to init Cipher", e)
		}
		return result
	}

}
