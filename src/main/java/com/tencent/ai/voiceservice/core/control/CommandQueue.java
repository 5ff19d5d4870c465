/*
 * Bounded queue of BatchCommand objects between producers and one blocking consumer; adding a
 * pending batch first drops every visible batch still waiting.
 */
package com.tencent.ai.voiceservice.core.control;

import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class CommandQueue {

    /**
     * Holds at most 100 batches; offer never blocks, so a batch arriving when full is logged and
     * lost.
     */
    private LinkedBlockingQueue<BatchCommand> queue = new LinkedBlockingQueue<>(100);

    public void add(BatchCommand batchCommand) {
        // Example: queue [A visible, B invisible] plus pending C gives [B, C].
        if (batchCommand.pending) {
            List<BatchCommand> remove = new ArrayList<>();
            for (BatchCommand c : queue) {
                if (c.visible)
                    remove.add(c);
            }

            for (BatchCommand c : remove) {
                queue.remove(c);
            }
        }

        if (!queue.offer(batchCommand)) {
            Logger.debug("CommandQueue", "addCommand failed queue is FULL!");
        }
    }

    /**
     * Blocks until a batch is available; returns null if the waiting thread is interrupted.
     */
    public BatchCommand take() {
        BatchCommand obj = null;
        try {
            obj = queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
