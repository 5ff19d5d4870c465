/*
 * Keeps one process-wide list of translation results. TranslateManager calls onTranslateData for
 * each new result, which appends it, and onExit empties the list. Every change goes to Observable
 * observers as a TranslateCommand saying what changed and where. The list is guarded by the
 * instance lock, but observers are notified outside that lock.
 */
package com.tencent.ai.dobby.translate;

import com.tencent.voice.service.layer.translate.TranslateData;
import com.tencent.voice.service.layer.translate.TranslateListener;
import com.tencent.voice.service.layer.translate.TranslateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The translations of the current translate session, in the order they came from
 * TranslateManager; observers get a TranslateCommand for each change.
 */
public class TranslateDataManager extends Observable implements TranslateListener {

    /**
     * A change of the list: 1 added at index, 2 updated, 3 removed, 4 reset.
     */
    public static class TranslateCommand {
        private final int command;
        private final int index;

        public TranslateCommand(int command, int index) {
            this.command = command;
            this.index = index;
        }

        public int getCommand() {
            return command;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return "TranslateCommand{command=" + command + ", index=" + index + "}";
        }
    }

    private static TranslateDataManager instance;

    private final List<TranslateData> items = new ArrayList<TranslateData>();

    public static synchronized TranslateDataManager getInstance() {
        if (instance == null) {
            instance = new TranslateDataManager();
        }
        return instance;
    }

    private TranslateDataManager() {
        // Because the listener is registered in the constructor, nothing is collected until the
        // first getInstance() call.
        TranslateManager.getInstance().setTranslateListener(this);
    }

    public synchronized int getCount() {
        return items.size();
    }

    public synchronized TranslateData getItem(int index) {
        return items.get(index);
    }

    @Override
    public void onTranslateData(TranslateData translateData) {
        int index;
        synchronized (this) {
            items.add(translateData);
            // The index is read under the same lock as the add, so it is the new item's position
            // even if another add follows at once.
            index = items.size() - 1;
        }
        notifyChange(new TranslateCommand(1, index));
    }

    @Override
    public void onExit() {
        synchronized (this) {
            items.clear();
        }
        // The index is -1 because a reset refers to no single item.
        notifyChange(new TranslateCommand(4, -1));
    }

    private void notifyChange(TranslateCommand command) {
        // Observable delivers only after setChanged(), so without it the observers would hear
        // nothing.
        setChanged();
        notifyObservers(command);
    }
}
