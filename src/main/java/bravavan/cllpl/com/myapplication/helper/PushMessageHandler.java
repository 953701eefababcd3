package bravavan.cllpl.com.myapplication.helper;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Tasks run one after another, in arrival order, on a background thread. A new thread starts only
 * while isProcessing is false; the queue and the flag change only under the class lock.
 */
public class PushMessageHandler {

    private static Queue<PushMessageTask> taskQueue = new LinkedList<>();
    private static boolean isProcessing = false;

    public static synchronized void addTask(PushMessageTask task) {
        taskQueue.offer(task);
        if (!isProcessing) {
            isProcessing = true;
            startProcessing();
        }
    }

    private static void startProcessing() {
        new Thread(() -> {
            while (true) {
                PushMessageTask task;
                synchronized (PushMessageHandler.class) {
                    task = taskQueue.poll();
                    if (task == null) {
                        isProcessing = false;
                        return;
                    }
                }
                task.process();
            }
        }).start();
    }
}
