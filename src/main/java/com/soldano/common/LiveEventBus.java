/*
 * Keeps one channel per string key, created on first use and shared by every caller of that key.
 * postValue queues one Runnable on the main looper. When that Runnable runs, it hands the value to
 * each observer then in the list, in the order they were added. No value is stored, so an observer
 * added later never sees earlier posts.
 */
package com.soldano.common;

import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：每个 key 一个通道，非粘性；每次 postValue 都在主线程按顺序送达当时已注册的全部观察者
 */
public class LiveEventBus {
    private static LiveEventBus instance;
    private final Map<String, Observable<Object>> channels = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LiveEventBus get() {
        if (instance == null) {
            instance = new LiveEventBus();
        }
        return instance;
    }

    public Observable<Object> with(String key) {
        return with(key, Object.class);
    }

    /**
     * The type only drives an unchecked cast: with(key) and with(key, ZsCallbackEvent.class)
     * return the same channel and the same observers.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        Observable<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Observable<>();
            channels.put(key, channel);
        }
        return (Observable<T>) channel;
    }

    public class Observable<T> {
        /**
         * Copy-on-write, so delivery walks a snapshot and onChanged may add or remove observers
         * without a ConcurrentModificationException; adding one observer twice makes it run twice
         * per post.
         */
        private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

        public void observeForever(Observer<T> observer) {
            observers.add(observer);
        }

        public void removeObserver(Observer<T> observer) {
            observers.remove(observer);
        }

        public void postValue(final T value) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Observer<T> observer : observers) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
