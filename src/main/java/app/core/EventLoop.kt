package app.core

abstract class EventLoop : BaseDispatcher() {
	/**
	 * Task queue that is hosted by this event loop, created on the first [enqueue].
	 */
	var queue: TaskQueue<PendingTask<*>>? = null

	/**
	 * Counts the uses of this event loop.
	 * 2^32 is added for an unconfined use, 1 for any other use.
	 */
	var useCount: Long = 0

	var shutdown : Boolean = false

	val isUnconfinedLoopActive: Boolean
		get() = useCount >= delta(true)

	// Runs the next queued task, if any.
	fun processUnconfinedEvent(): Boolean {
		val queue: TaskQueue<PendingTask<*>> = queue ?: return false

		val head = queue.head
		var next: Any? = null
		if (head != queue.tail) {
			val elements = queue.elements
			next = elements[head]
			elements[head] = null
			// Masking with size - 1 wraps the index and needs a power-of-two length, which
			// doubling keeps.
			queue.head = head + 1 and elements.size - 1
		}
		// An empty queue, head equal to tail, returns false.
		val task = next as PendingTask<*>? ?: return false
		task.run()
		return true
	}

	open fun processNextEvent() : Long {
		if (!processUnconfinedEvent())
			// Long.MAX_VALUE when nothing ran, 0 after running one task.
			return Long.MAX_VALUE
		return 0L
	}

	open fun onComplete() {
	}

	fun decrementUse(isUnconfined: Boolean) {
		useCount -= delta(isUnconfined)
		// onComplete runs only once the count reaches zero and shutdown was set.
		if (useCount > 0) {
			return
		}
		if (shutdown) {
			onComplete()
		}
	}

	fun enqueue(task: PendingTask<*>) {
		var queue: TaskQueue<PendingTask<*>>? = queue
		if (queue == null) {
			queue = TaskQueue()
			this.queue = queue
		}
		val elements = queue.elements
		val tail = queue.tail
		elements[tail] = task
		// Wraps the tail: with 16 slots, tail 15 becomes 0.
		queue.tail = elements.size - 1 and tail + 1
		val head = queue.head
		// The ring buffer is full: double its capacity and unwrap it.
		if (queue.tail == head) {
			val size = elements.size
			val grown = arrayOfNulls<Any?>(size shl 1)
			elements.copyInto(grown, startIndex = head)
			val current = queue.elements
			val currentHead = queue.head
			current.copyInto(grown, destinationOffset = current.size - currentHead, endIndex = currentHead)
			queue.elements = grown
			queue.head = 0
			queue.tail = size
		}
	}

	fun incrementUse(isUnconfined: Boolean) {
		useCount += delta(isUnconfined)
		// Any use that is not unconfined sets shutdown.
		if (!isUnconfined) shutdown = true
	}

	/**
	 * Returns the amount a use adds to [useCount]: 2^32 for an unconfined use, 1 otherwise.
	 */
	fun delta(unconfined: Boolean): Long {
		return if (unconfined) 4294967296L else 1L
	}

	companion object {
		const val FLAG_NONE : Int = 0
	}
}
