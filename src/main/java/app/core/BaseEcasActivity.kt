package app.core

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import eu.europa.ec.ecas.MainActivity
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.activity.MenuActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import timber.log.Timber

/**
 * The abstract base activity that implements common functionality throughout the application.
 */
abstract class BaseEcasActivity:AppCompatActivity(){

	companion object {
		const val FLAG_NONE = 0
	}

	/**
	 * Provides access to the context.
	 */
	val appContext: Context by lazy {
		getKoin().get(Context::class, null, null)
	}
	/**
	 * Provides access to the shared preference store.
	 */
	val preferenceStore: PreferenceStore by lazy {
		getKoin().get(PreferenceStore::class, named("sharedPreferences"), null)
	}
	/**
	 * Provides access to the local broadcaster.
	 */
	val localBroadcaster: LocalBroadcaster by lazy {
		getKoin().get(LocalBroadcaster::class, null, null)
	}
	/**
	 * Serialises showWarning calls across threads.
	 */
	private val lock = Object()
	/*
	 * Receiver for the wait, warning and authentication request broadcasts.
	 */
	private val actionReceiver = object: BroadcastReceiver(){
		override fun onReceive(context: Context, intent: Intent){
			/*
			 * Gather details from the intent
			 */
			val action = intent.action
			/*
			 * Only try to process if we had an action in the intent.
			 */
			if(action != null && !action.isBlank() && !isDestroyed){
				Timber.d("Processing action: %s", action)
				when(action){
					"ECAS-SHOW-WAIT" -> {
						// The message extra is a string resource id; without it the default
						// please-wait text is shown.
						if(intent.extras != null && intent.extras!!.containsKey("message")){
							showPleaseWait(intent.extras!!.getInt("message", R.string.crouton_please_wait))
						}else {
							/*
							 * Show the message.
							 */
							showPleaseWait(R.string.crouton_please_wait)
						}
					}
					"ECAS-HIDE-WAIT" -> hidePleaseWait()
					"ECAS-SHOW-WARN" -> {
						// Without a message extra, no warning is shown.
						if(intent.extras != null && intent.extras!!.containsKey("message")){
							/*
							 * Extract the message from the extra
							 */
							showWarning(intent.extras!!.getInt("message", R.string.error_5999_unexpected))
						}
					}
					"ECAS-NETWORK-UNREACHABLE" -> showWarning(R.string.error_5900_internet_connection_failed)
					"ECAS-CONNECTION-FAILED" -> showWarning(R.string.error_5903_ecas_connection_failed)
					"ECAS-AUTH-REQUEST" -> if(intent.extras != null){
						// Runs on the main looper 500 ms later; an auth request with no extras is
						// dropped.
						val handler = Handler(Looper.getMainLooper())
						handler.postDelayed(AuthRequestRunnable(this@BaseEcasActivity, intent), 500)
					}
				}
			}
		}
	}

	/**
	 * Shows the "Please wait..." dialog with given message id.
	 */
	fun showPleaseWait(messageId: Int){

		val dialogContainer = findViewById<ViewGroup>(android.R.id.content)

		/*
		 * remove the dialog if already opened
		 */
		dialogContainer.findViewById<View>(R.id.please_wait_crouton)?.let{
			// Removing any existing overlay first keeps at most one please-wait view on screen.
			dialogContainer.removeView(
				findViewById(R.id.please_wait_crouton))
		}
		/*
		 * Inflate the view
		 */
		val croutonLayout = layoutInflater.inflate(R.layout.crouton_please_wait, dialogContainer, false)
		/*
		 * Set the message of please wait dialog
		 */
		val croutonTextView = croutonLayout.findViewById<TextView>(R.id.please_wait_text)
		// setText(int) throws Resources.NotFoundException if messageId is not a string resource.
		croutonTextView.setText(messageId)
		/*
		 * Display the dialog
		 */
		this.addContentView(croutonLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
	}

	/**
	 * Displays the warning alert with given message id.
	 * This messages appears if problems occur during server communication.
	 * @param messageId The message id to be displayed
	 */
	fun showWarning(messageId: Int){
		synchronized(lock){
			/*
			 * Get the warning container view
			 */
			val dialogContainer: CoordinatorLayout? = findViewById(R.id.warning_container)

			// While the container is visible, new warnings are dropped; the timeout task is posted
			// 30 * 1000 = 30,000 ms later.
			if(dialogContainer != null){
				/*
				 * We have found the view
				 */
				Timber.d("Found the snackbar view")

				/*
				 * Only handle when the warning is currently hidden
				 */
				if(dialogContainer.visibility == View.GONE){

					dialogContainer.visibility = View.VISIBLE

					/*
					 * Set the warning message
					 */
					findViewById<TextView>(R.id.warning_content).text = getString(messageId)

					/*
					 * Wake up any thread waiting on the lock
					 */
					lock.notifyAll()

					/*
					 * Set the timeout handler for the warning.
					 */
					Handler(mainLooper).postDelayed(TaskRunnable(dialogContainer, 6),
						30 * 1000.toLong())
				}

			}else{
				// Without a warning container a long snackbar is used; if neither view exists
				// nothing is shown.
				val position = findViewById<View>(R.id.snackbar_position)
				if(position != null){
					val snackbar = Snackbar.make(position, getString(messageId), Snackbar.LENGTH_LONG)
					/*
					 * Set the background colour of the warning
					 */
					snackbar.view
						.setBackgroundColor(ContextCompat.getColor(this, R.color.warning))

					snackbar.show()
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?){
		super.onCreate(savedInstanceState)
		/*
		 * Block screen shots on all activities except the menu and main activities.
		 */
		if(javaClass != MenuActivity::class.java && javaClass != MainActivity::class.java){
			// The check compares exact classes, so subclasses of MenuActivity or MainActivity
			// still get FLAG_SECURE.
			Timber.d("Implementing secure flag on current window for %s", javaClass.canonicalName)
			window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE)
		}
	}

	override fun onDestroy(){
		// The overlay is removed before the base class tears the activity down.
		hidePleaseWait()
		super.onDestroy()
	}

	override fun onPause(){
		super.onPause()
		val view = currentFocus
		if(view != null){
			// Hides the soft keyboard whenever the activity pauses with a focused view.
			val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(view.windowToken, 0)
		}
	}

	/**
	 * Registers the receiver for the broadcast actions.
	 */
	override fun onStart(){
		// Registration here pairs with unregistration in onStop, so broadcasts are handled only
		// while the activity is started.
		super.onStart()

		/*
		 * Register for intents explicitly.
		 */
		localBroadcaster.registerReceiver(this, actionReceiver, 1, 7, 2, 13, 15, 16)
	}

	/**
	 * Unregisters the receiver.
	 */
	override fun onStop(){
		super.onStop()
		localBroadcaster.unregisterReceiver(this, actionReceiver)
	}

	fun dismissNotification(notification: Int){
		Timber.d("Dismissing the notification is this has not happened yet")
		/*
		 * Dismiss the notification for this activity.
		 */
		val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// The argument is an integer resource id; the notification id itself is read from
		// resources.
		notificationManager.cancel(applicationContext.resources.getInteger(notification))
	}

	fun hidePleaseWait() {
		val dialogContainer = findViewById<ViewGroup>(android.R.id.content)
		/*
		 * Remove the view if the dialog exists
		 */
		dialogContainer.findViewById<View>(R.id.please_wait_crouton)?.let{
			dialogContainer.removeView(
				findViewById(R.id.please_wait_crouton)
			)
		}
	}

}
