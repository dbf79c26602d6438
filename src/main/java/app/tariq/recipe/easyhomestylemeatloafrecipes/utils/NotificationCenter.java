/*
 * A process-wide registry of Runnables grouped under notification names, created on first use.
 * Functions are added or removed under a lock. postNotification runs a copy of a name's list in
 * registration order, on the calling thread and outside the lock.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationCenter {

    /**
     * Created lazily by defaultCenter(); setting this field back to null gives the next caller a
     * fresh, empty center.
     */
    private static NotificationCenter defaultCenter;

    private final HashMap<String, List<Runnable>> functions = new HashMap<>();

    public static synchronized NotificationCenter defaultCenter() {
        if (defaultCenter == null)
            defaultCenter = new NotificationCenter();
        return defaultCenter;
    }

    public synchronized void addFucntionForNotification(String notificationName, Runnable function) {
        List<Runnable> list = functions.get(notificationName);
        if (list == null) {
            list = new ArrayList<>();
            functions.put(notificationName, list);
        }
        // The same Runnable is registered only once per name, compared with equals.
        if (!list.contains(function))
            list.add(function);
    }

    public synchronized void removeFucntionForNotification(String notificationName, Runnable function) {
        List<Runnable> list = functions.get(notificationName);
        // Removing a function that was never added, or from an unknown name, changes nothing.
        if (list != null)
            list.remove(function);
    }

    /**
     * An unknown name does nothing. Functions run outside the lock, so one of them may add or
     * remove functions without blocking; one added during a post does not run until the next post.
     */
    public void postNotification(String notificationName) {
        List<Runnable> list;
        synchronized (this) {
            if (!functions.containsKey(notificationName))
                return;
            // a copy, so that a function may remove itself while it runs
            list = new ArrayList<>(functions.get(notificationName));
        }
        for (Runnable function : list)
            function.run();
    }
}
