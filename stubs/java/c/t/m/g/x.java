package c.t.m.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the location SDK's shared thread pool (not served): {@code x.a_2.a().a} is the
 * executor that {@code y} runs its network probe on.
 */
public final class x {

    public static final class a_2 {
        private static final a_2 instance = new a_2();

        public final ExecutorService a = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "c.t.m.g.x");
                thread.setDaemon(true);
                return thread;
            }
        });

        public static a_2 a() {
            return instance;
        }
    }
}
