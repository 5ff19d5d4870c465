/*
 * Keeps the ordered list of cards that the card list shows and notifies registered listeners when
 * cards are added or removed. addCards replaces any card with the same item id and re-sorts, while
 * removeCard and clear take cards out. Adapters read cards by position through getCard, getCount
 * and getItemViewType. Reads share a read lock and changes take the exclusive write lock of one
 * ReentrantReadWriteLock. CardRecyclerAdapter reads from the instance returned by getInstance.
 */
package com.tencent.ai.dobby.cardlistview;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CardManager {
    /**
     * Lazily created shared instance. It is volatile so that the double-checked creation in
     * getInstance publishes a fully built object to other threads.
     */
    private volatile static CardManager instance = null;
    private ArrayList<CardListener> listeners = new ArrayList<CardListener>();
    /**
     * Kept in CardInfo.compareTo order after each insertion, so position 0 holds the lowest
     * priority and, within a priority, the newest time.
     */
    private ArrayList<CardInfo> cards = new ArrayList<CardInfo>();

    /**
     * Both views come from one ReentrantReadWriteLock, so getCard and getCount can run together
     * but wait while any writer holds the lock.
     */
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;

    public interface CardListener {
        public void onCardsUpdated();

        public void onCardRemoved();
    }


    /**
     * Public, so callers can also build separate managers that share nothing with the getInstance
     * one.
     */
    public CardManager() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    public static CardManager getInstance() {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each incoming card replaces at most one stored card with the same item id. For example,
     * storing ids a and b and adding a new a leaves two cards, with the new a in its sorted place.
     * An incoming card with a null item id throws NullPointerException once the list is non-empty.
     */
    public void addCards(ArrayList<CardInfo> cardList) {
        writeLock.lock();
        try {
            Iterator iterator = cardList.iterator();
            while(iterator.hasNext()) {
                CardInfo cardInfo = (CardInfo) iterator.next();
                int findIndex = -1;
                int index = 0;
                for (index = 0; index < cards.size(); index++) {
                    if (cardInfo.getItemId().equals(cards.get(index).getItemId())) {// Found a card with the same item id
                        findIndex = index;
                        break;
                    } else {// Did not find the same card
                        findIndex = -1;
                    }
                }
                if (findIndex != -1) {
                    cards.remove(findIndex);
                }
                // The list is sorted after every single insertion, not once at the end, so the
                // order is correct at every step of the loop.
                cards.add(cardInfo);
                Collections.sort(cards);
            }
            // Listeners run while the write lock is still held. One that calls getCount or getCard
            // on the same thread still proceeds, because a write-lock holder may also take the
            // read lock.
            Iterator cardListenerIterator = listeners.iterator();
            while(cardListenerIterator.hasNext()) {
                CardListener listener = (CardListener) cardListenerIterator.next();
                listener.onCardsUpdated();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * contains and remove use CardInfo's equals, which is not overridden, so only the very same
     * object is removed. Listeners are called even when nothing was removed.
     */
    public void removeCard(CardInfo cardInfo) {
        writeLock.lock();
        try {
            if (cards.contains(cardInfo)) {
                cards.remove(cardInfo);
            }
            Iterator cardListenerIterator = listeners.iterator();
            while(cardListenerIterator.hasNext()) {
                CardListener listener = (CardListener) cardListenerIterator.next();
                listener.onCardRemoved();
            }
        } finally {
            writeLock.unlock();
        }

    }

    /**
     * Registering the same listener twice has no effect, so it is notified once per change.
     */
    public void addListener(CardListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CardListener listener) {
        listeners.remove(listener);
    }

    public CardInfo getCard(int position) {
        readLock.lock();
        try {
            return cards.get(position);
        } finally {
            readLock.unlock();
        }
    }

    public int getCount() {
        readLock.lock();
        try {
            return cards.size();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Maps the card's type string to a view type code through CardTypes. An out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public int getItemViewType(int position) {
        String type = cards.get(position).getCardType();
        return CardTypes.getTypeCode(type);
    }

    /**
     * No listener is notified here, so views must be refreshed by the caller.
     */
    public void clear() {
        writeLock.lock();
        try {
            cards.clear();
        } finally {
            writeLock.unlock();
        }
    }

}
