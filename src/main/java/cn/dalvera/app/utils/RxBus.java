/*
 * App-wide event bus built on a serialized RxJava PublishProcessor, so post can be called from
 * several threads. Subscribers receive only the BusEvents posted after they subscribe. Each event
 * carries an int code and an optional payload. getDefault lazily creates one shared instance using
 * double-checked locking on a volatile field, while the public constructor also allows separate
 * buses.
 */
package cn.dalvera.app.utils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.SerializedSubscriber;

public class RxBus {
    private final FlowableProcessor<BusEvent> bus;
    private static volatile RxBus defaultInstance;

    public RxBus() {
        // PublishProcessor只会把订阅发生之后的数据发射给订阅者
        FlowableProcessor<BusEvent> processor = PublishProcessor.create();
        bus = processor.toSerialized();
    }

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    // 提供了一个新的事件
    public void post(BusEvent o) {
        // A new SerializedSubscriber wraps the already-serialized processor on every call, and the
        // event then reaches all current subscribers.
        new SerializedSubscriber<>(bus).onNext(o);
    }

    // 返回 BusEvent 类型的被观察者
    public Flowable<BusEvent> toFlowable() {
        return bus.ofType(BusEvent.class);
    }

    public Disposable register(Consumer<BusEvent> onAccept) {
        // Delivery happens synchronously on the posting thread, since no scheduler is applied. The
        // returned Disposable stops delivery once it is disposed.
        return toFlowable().subscribe(onAccept);
    }


    public static class BusEvent {
        public static final int ADDCOMMENT = 1;
        public final int what;
        /**
         * Optional payload, settable after construction, unlike the final what code.
         */
        public Object obj;

        public BusEvent(int what) {
            this.what = what;
        }
    }


}
