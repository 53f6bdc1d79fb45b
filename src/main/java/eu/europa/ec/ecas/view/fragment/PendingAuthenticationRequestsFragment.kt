/*
 * Shows the pending authentication requests held in a store as a list of cards, each offering
 * Continue or Dismiss. The list is rebuilt from the store by renewPendingRequestsOnAdapter, which
 * runs on resume, once a minute from a main-thread handler loop started in onStart, and when a
 * broadcast with either of two update actions arrives. Continue removes the request and navigates
 * to the authentication destination with its id, challenge and service URL. Dismiss removes it and
 * sends a GUI-update broadcast, which the receiver turns back into a refresh. The binding is set
 * in onViewCreated and must exist before any refresh runs.
 */
package eu.europa.ec.ecas.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.europa.ec.ecas.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.core.os.ConfigurationCompat
import androidx.recyclerview.widget.DividerItemDecoration
import app.core.AuditLogger
import app.core.FragmentMessageReceiver
import app.core.LocalBroadcaster
import app.core.Navigator
import app.core.PendingAuthenticationRequest
import app.core.PendingAuthenticationRequestsBinding
import app.core.PendingAuthenticationStore
import app.core.findChildViewById
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import timber.log.Timber
import okhttp3.HttpUrl.Companion.toHttpUrl

class PendingAuthenticationRequestsFragment : AbstractFragment(R.layout.fragment_pending_authentication_requests) {

  private var _binding: PendingAuthenticationRequestsBinding? = null
  private lateinit var requestsAdapter: PendingAuthenticationRequestsAdapter
  /**
   * Assigned from the store in onResume and in each refresh before anything reads it.
   */
  private lateinit var pendingRequests: kotlin.collections.List<PendingAuthenticationRequest>
  private val qualifier: StringQualifier = named("pendingAuthenticationStore")
  /**
   * Each dependency is resolved from Koin on first use; the store is looked up by the string
   * qualifier above.
   */
  private val pendingAuthenticationStore: PendingAuthenticationStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get(PendingAuthenticationStore::class, qualifier, null)
  }
  private val broadcastUtil: LocalBroadcaster by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get(LocalBroadcaster::class, null, null)
  }
  private val audit: AuditLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get(AuditLogger::class, null, null)
  }

  companion object {
    private const val TAG:String = "PendingAuthenticationRequestsFragment"

    /**
     * Gives the localized pattern for a full date plus long time in the default locale; the cast
     * assumes the platform returns a SimpleDateFormat.
     */
    fun dateTimeFormatString(): String {
      return (DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.getDefault()) as SimpleDateFormat).toLocalizedPattern()
    }
  }

  /**
   * Throws if read before onViewCreated has set the binding or after onDestroy clears it.
   */
  private val binding get() = _binding!!

  /**
   * Builds a new adapter over a fresh snapshot of the store each time and swaps it in, so the list
   * always mirrors the store.
   */
  private fun renewPendingRequestsOnAdapter(){
    Timber.d("Updating GUI on request")
    pendingRequests = pendingAuthenticationStore.values()
    requestsAdapter = PendingAuthenticationRequestsAdapter(pendingRequests)
    Timber.d("Notify adapter that dataset might have changed")
    with(binding.recyclerView) {
      setAdapter(requestsAdapter)
      requestsAdapter.notifyDataSetChanged()
    }
  }

  private val mHandler = Handler(Looper.getMainLooper())
  private val mHandlerTask = object: Runnable {
    override fun run() {
      // Views are touched only while the activity is alive, but the task reschedules itself either
      // way.
      if(activity != null && !requireActivity().isDestroyed){
        renewPendingRequestsOnAdapter()
      }
      // Reposts itself every 60000 ms, one minute; the loop ends only when stopRepeatingTask
      // removes the callback.
      mHandler.postDelayed(this, 60000)
    }
  }

  private val receiver = object : FragmentMessageReceiver(this) {
    @SuppressLint("NotifyDataSetChanged")
    override fun onReceive(context: Context?, intent: Intent?) {
      super.onReceive(context, intent)
      // Broadcasts arriving after the activity is gone are ignored so the binding is not touched.
      if(activity == null || requireActivity().isDestroyed){
        return
      }
      if(("ECAS-UPDATE-GUI" == intent?.action) ||
        ("ECAS-PENDING-AUTHENTICATION-REQUEST-RECEIVED" == intent?.action)){
        renewPendingRequestsOnAdapter()
      }
    }
  }

  private fun startRepeatingTask(){
    // Runs one refresh at once; that run then schedules the next.
    mHandlerTask.run()
  }

  private fun stopRepeatingTask(){
    mHandler.removeCallbacks(mHandlerTask)
  }

  inner class PendingAuthenticationRequestsAdapter constructor(private var data:List<PendingAuthenticationRequest>):
    RecyclerView.Adapter<PendingAuthenticationRequestViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingAuthenticationRequestViewHolder {
      val v = LayoutInflater.from(parent.context).inflate(R.layout.pending_authentication_request_item, parent, false)
      return PendingAuthenticationRequestViewHolder(v)
    }

    override fun getItemCount(): Int {
      return data.size
    }

    override fun onBindViewHolder(holder: PendingAuthenticationRequestViewHolder, position: Int) {
      val request = data.get(position)
      // The pattern comes from the default locale, while the formatter uses the first locale of
      // the current resources configuration.
      val dateFormat = SimpleDateFormat(dateTimeFormatString(), ConfigurationCompat.getLocales(resources.configuration).get(0))
      // A null or blank service URL hides the service line entirely.
      if(request.serviceUrl == null || request.serviceUrl.trim().isEmpty()){
        holder.serviceName.visibility = View.GONE
      }else{
        holder.serviceName.visibility = View.VISIBLE
        try {
          val httpUrl = request.serviceUrl.toHttpUrl()
          holder.serviceName.text = format(resources.getText(R.string.pending_authentication_for_service),
            StringBuilder()
              .append(httpUrl.scheme)
              .append("://")
              .append(httpUrl.host)
              .append("/")
              .append(httpUrl.encodedPathSegments.take(2).joinToString("/"))
              .toString())
        }catch (e:Exception){ // Fallback in case of an unsupported Url or parsing error.
          // On a parse failure the URL and exception are recorded, and the raw URL is shown
          // instead.
          audit.record(TAG, "Unable to parse : ${request.serviceUrl}")
          audit.record(TAG, e)
          holder.serviceName.text = request.serviceUrl
        }
      }
      // The received value is treated as epoch milliseconds.
      holder.received.text = format(resources.getText(R.string.pending_authentication_received),
        dateFormat.format(Date(request.received)))
      holder.buttonContinue.setOnClickListener {
        val args = Bundle()
        args.putString(resources.getString(R.string.PARAM_LOGIN_REQUEST_ID), request.loginRequestId)
        args.putString(resources.getString(R.string.PARAM_CHALLENGE), request.challenge)
        args.putString(resources.getString(R.string.PARAM_SERVICE_URL), request.serviceUrl)
        // The request leaves the store before navigation, so it will not be listed again when this
        // screen refreshes.
        pendingAuthenticationStore.remove(request.loginRequestId)
        navigator.navigate(Navigator.Destination.AUTHENTICATION_REQUEST, args)
      }
      holder.buttonDismiss.setOnClickListener {
        pendingAuthenticationStore.remove(request.loginRequestId)
        // The list is not changed here; the refresh comes back through the receiver, which handles
        // the update action.
        broadcastUtil.sendUpdateGui()
      }
    }
  }

  /**
   * Fills a string resource pattern with String.format, using the default locale.
   */
  fun format(@Suppress("SpellCheckingInspection") format: CharSequence, vararg args: String): CharSequence {
    return String.format(format.toString(), *args)
  }

  /**
   * Looks up the card's child views once per holder so binding only sets text, visibility and
   * listeners.
   */
  class PendingAuthenticationRequestViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    private var cv: CardView
    internal var serviceName: TextView
    internal var received: TextView
    internal var buttonContinue: Button
    internal var buttonDismiss: Button

    init {
      cv = v.findViewById(R.id.card)
      serviceName = cv.findViewById(R.id.pending_authentication_request_service_name)
      received = cv.findViewById(R.id.pending_authentication_request_received_date)
      buttonContinue = cv.findViewById(R.id.pending_authentication_request_btn_continue)
      buttonDismiss = cv.findViewById(R.id.pending_authentication_request_service_btn_dismiss)
    }

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // both views must be present in the layout for the binding
    var missingId = R.id.recycler_view
    val recyclerView = findChildViewById<RecyclerView>(view, R.id.recycler_view)
    if (recyclerView != null) {
      missingId = R.id.snackbar_position
      if (findChildViewById<CoordinatorLayout>(view, R.id.snackbar_position) != null) {
        _binding = PendingAuthenticationRequestsBinding(recyclerView)
        return
      }
    }
    // Reached only when the recycler view or the snackbar coordinator layout is absent from the
    // layout.
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onStart() {
    super.onStart()
    startRepeatingTask()
    broadcastUtil.registerReceiver(requireContext(), receiver, 12, 23)
  }

  override fun onResume() {
    super.onResume()
    Timber.d("onResume invoked")
    pendingRequests = pendingAuthenticationStore.values()
    // With nothing pending, the hosting activity is closed instead of showing an empty list.
    if(pendingRequests.isEmpty()){ // close pending authentication activity if no pending request is found
      activity?.finish()
    }else{
      with(binding.recyclerView){
        setHasFixedSize(true)
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // use a linear layout manager
        context
        setLayoutManager(LinearLayoutManager(context))
        renewPendingRequestsOnAdapter()
      }
    }

  }

  override fun onDestroy() {
    super.onDestroy()
    // Removing the callback ends the one-minute loop; the binding is then cleared so later access
    // fails fast.
    stopRepeatingTask()
    _binding = null
  }
}
