package com.pribevia.nft;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pribevia.nft.api.RetrofitClient;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Lets the work that a test started end before the test does. Robolectric resets the main looper
 * between tests, so a reply, toast or tick that another thread posts after that runs in the next
 * test's set-up. At the end of each test this closes the activities that the test built (AutoDispose
 * then drops their streams, such as the countdowns, and Glide their loads), waits until no task of
 * the io scheduler is running and no request is in flight (OkHttp reads the reply on its own thread,
 * and posts from there: the reply, the 401 redirect, the error toasts), and idles the main looper,
 * until none of these is left.
 */
public final class TestWork extends ExternalResource {
    private static final AtomicInteger ioTasks = new AtomicInteger();
    private static final ExecutorService ioThreads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "test-io");
        thread.setDaemon(true);
        return thread;
    });
    /** Schedulers.io() while a test runs: as RxJava's io pool, a thread for each task, interrupted when disposed; it counts the tasks not yet ended. */
    private static final Scheduler io = Schedulers.from(task -> {
        ioTasks.incrementAndGet();
        ioThreads.execute(() -> {
            try {
                task.run();
            } finally {
                ioTasks.decrementAndGet();
            }
        });
    }, true);

    private final Set<Activity> created = new HashSet<>();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            created.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            created.remove(activity);
        }
    };

    @Override
    protected void before() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    @Override
    protected void after() {
        end();
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** Ends the test's work now; a class whose @After resets a stand-in calls it first. */
    public void end() {
        do {
            for (Activity activity : new ArrayList<>(created)) {
                close(activity);
                created.remove(activity);
            }
            for (int i = 0; running(); i++) {
                if (i == 1000) {
                    throw new AssertionError("work still running 10 s after the test");
                }
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!created.isEmpty() || running());
    }

    /** An io task, or a request that one of them sent (io is read again: a reply may have scheduled a task before it ended). */
    @SuppressWarnings("unchecked")
    private static boolean running() {
        Dispatcher requests = ((Lazy<OkHttpClient>) ReflectionHelpers.getStaticField(RetrofitClient.class, "clientLazy")).getValue().dispatcher();
        return ioTasks.get() > 0 || requests.queuedCallsCount() + requests.runningCallsCount() > 0 || ioTasks.get() > 0;
    }

    /** What ActivityController's pause, stop and destroy do, for an activity whose controller the test didn't keep. */
    private void close(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            instrumentation.callActivityOnPause(activity);
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            ReflectionHelpers.callInstanceMethod(activity, "performStop", from(boolean.class, false), from(String.class, "stop()"));
        }
        instrumentation.callActivityOnDestroy(activity);
        View decor = activity.getWindow().peekDecorView();
        if (decor != null && decor.isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(decor);
        }
    }
}
