package bravavan.cllpl.com.myapplication.helper;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Tasks run one after another, in arrival order, on a background thread. A new thread starts only
 * while isProcessing is false.
 */
public class PushMessageHandler {

    private static Queue<PushMessageTask> taskQueue = new LinkedList<>();
    private static boolean isProcessing = false;

    public static void addTask(PushMessageTask task) {
        taskQueue.offer(task);
        if (!isProcessing) {
            startProcessing();
        }
    }

    private static void startProcessing() {
        new Thread(() -> {
            isProcessing = true;
            while (!taskQueue.isEmpty()) {
                PushMessageTask task = taskQueue.poll();
                if (task != null) {
                    task.process();
                }
            }
            isProcessing = false;
        }).start();
    }
}
