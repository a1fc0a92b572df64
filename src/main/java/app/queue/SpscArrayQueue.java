/*
 * A fixed-size ring of slots in an AtomicReferenceArray, where a null slot means free. offer and
 * poll advance separate long counters that are masked into slot positions. offer writes the
 * element and then publishes the new producer index; poll takes the element, advances the consumer
 * index and nulls the slot, using lazySet for each write. producerLookAheadLimit is a plain field
 * used only by offer, so offer calls must not overlap.
 */
package app.queue;

import io.reactivex.internal.util.Pow2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import messaging.MessageQueue;

public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements MessageQueue<E> {
    private static final Integer maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    final int mask;
    final AtomicLong producerIndex;
    final AtomicLong consumerIndex;
    final int lookAheadStep;
    long producerLookAheadLimit;

    public SpscArrayQueue(int capacity) {
        super(Pow2.roundToPowerOfTwo(capacity));
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();

        this.mask = length() - 1;
        // Uses the requested capacity, not the rounded length: capacity 10 gives 16 slots, mask 15
        // and a step of 2.
        this.lookAheadStep = Math.min(capacity / 4, maxLookaheadStep);
    }

    @Override
    public boolean offer(E message) {
        Objects.requireNonNull(message, "Null is not a valid element");

        final int mask = this.mask;
        long index = producerIndex.get();

        int offset = maskToIndex(index, mask);

        // The full check runs only when the index reaches the limit. If the slot lookAheadStep
        // ahead is free, the limit moves there and the next offers skip checks. Otherwise the
        // current slot is tested, and if it is occupied the queue is full.
        if (index >= producerLookAheadLimit) {
            long futureIndex = index + lookAheadStep;
            int futureOffset = maskToIndex(futureIndex, mask);

            if (getElement(futureOffset) == null) {
                producerLookAheadLimit = futureIndex;
            } else if (getElement(offset) != null) {
                return false;
            }
        }

        setElement(offset, message);
        setProducerIndex(index + 1);

        return true;
    }

    @Override
    public E poll() {

        long index = consumerIndex.get();

        int offset = toIndex(index);
        E e = getElement(offset);
        // A null slot means the producer has not filled it yet, so the queue reads as empty.
        if (e == null) {
            return null;
        }
        // 标记消费偏移
        setConsumerIndex(index + 1);
        // 清空该槽位
        setElement(offset, null);

        return e;
    }

    int toIndex(long index) {
        // Keeps only the low bits: index 17 with mask 15 gives slot 1, reusing slots as counters
        // grow.
        return (int) index & mask;
    }

    int maskToIndex(long index, int mask){
        return (int) index & mask;
    }

    /**
     * Polls until poll returns null and the two indices match.
     */
    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }

    E getElement(int offset) {
        return get(offset);
    }

    void setConsumerIndex(long value) {
        consumerIndex.lazySet(value);
    }

    void setElement(int index, E element) {
        lazySet(index, element);
    }

    void setProducerIndex(long value) {
        this.producerIndex.lazySet(value);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }
}
