/*
 * Schedules asynchronous calls under two limits: the total number of running async calls and the
 * number of running async calls per host. It also records running synchronous calls. enqueue
 * either starts a call at once on the executor or parks it in readyAsyncCalls. When a call ends,
 * finished removes it and can promote parked calls into the freed slots. The synchronized methods
 * guard the deques with this object's monitor.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {
    /** Ready async calls in the order they'll be run. */
    public final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /** Running asynchronous calls. */
    public final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /** Running synchronous calls. */
    public final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();
    /**
     * Limits are checked only when a call is enqueued or promoted, so raising them starts no
     * parked call until the next promotion.
     */
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    public ExecutorService executorService;
    public StreamConnection.ErrorHandler errorHandler;
    public final Set<Integer> activeCalls = new HashSet<>();


    public synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    /** Returns the number of running calls that share a host with {@code call}. */
    public final int runningCallsForHost(RealCall.AsyncCall call) {
        int result = 0;
        for (RealCall.AsyncCall c : runningAsyncCalls) {
            if (c.call.originalRequest.url.host.equals(call.call.originalRequest.url.host)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Takes no lock of its own, so the caller must hold this object's monitor, as finished does.
     */
    public final void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) {
            return;
        } // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) {
            return;
        } // No ready calls to promote.

        for (Iterator<RealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            RealCall.AsyncCall call = i.next();

            // A call whose host is at its limit stays queued while later calls for other hosts can
            // pass it. Calls within the queue keep their relative order.
            if (runningCallsForHost(call) < maxRequestsPerHost) {
                i.remove();
                runningAsyncCalls.add(call);
                executorService().execute(call);
            }

            // Checked after each promotion so the total cap is never exceeded during the loop.
            if (runningAsyncCalls.size() >= maxRequests) {
                return;
            } // Reached max capacity.
        }
    }

    public final <T> void finished(Deque<T> calls, T call, boolean promoteCalls) {
        synchronized (this) {
            // Removing a call that is not in the given deque is a bookkeeping error and throws.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            if (promoteCalls) {
                promoteCalls();
            }
            runningCallsCount();

        }
    }

    /**
     * Returns the number of running calls.
     */
    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    public synchronized void enqueue(RealCall.AsyncCall call) {
        // Both limits must have room; otherwise the call waits for promoteCalls.
        if (runningAsyncCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
            runningAsyncCalls.add(call);
            executorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // No core threads and a SynchronousQueue: each task is handed to an idle thread or a
            // new one, and threads idle for 60 seconds exit. Concurrency is bounded by maxRequests
            // rather than by the pool.
            executorService =
                    new ThreadPoolExecutor(
                            0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }
}
