/*
 * Lets one thread hand a result to another by an integer order, such as a request sequence number,
 * through a fixed ring of one-slot ObjectSynchronizers. A caller clears the slot with init,
 * another thread fills it with put, and get waits up to the timeout. Orders that differ by a
 * multiple of the capacity share a slot.
 */
package com.qq.taf.net;

/**
 * <p>对象顺序同步器</p>
 *
 */
public class ObjectSequenceSynchronizer<T> {
    
    private static final int DEFAULT_CAPACITY = 1024;
    private static final long MAX_TIMEOUT = Long.MAX_VALUE;

    /**
     * 同步器超时时间
     */
    private long timeout;
    
    /**
     * 初始化容纳个数
     */
    private int capacity;
    
    /**
     * 同步器数组
     */
    private ObjectSynchronizer<T>[] array;
    
    /**
     * 默认构造方法，采用最长超时版本
     */
    public ObjectSequenceSynchronizer(){
        this(MAX_TIMEOUT, DEFAULT_CAPACITY);
    }
    
    /**
     * 带超时时间的构造方法
     * @param timeout
     */
    public ObjectSequenceSynchronizer(long timeout){
        this(timeout, DEFAULT_CAPACITY);
    }
    
    /**
     * 带超时时间及初始化个数的构造方法
     * @param timeout
     * @param capacity
     */
    @SuppressWarnings("unchecked")
    public ObjectSequenceSynchronizer(long timeout, int capacity){
        this.timeout = timeout;
        
        // Rounds capacity up to a power of two, at least 2: 1000 gives 1024, and 1 gives 2.
        int i = 2;
        while(i < capacity){
            i = i << 1;
        } // ensure capacity is power of 2
        
        this.capacity = i;
        
        this.array = new ObjectSynchronizer[this.capacity];
        for(i = 0; i < this.capacity; ++i){
            this.array[i] = new ObjectSynchronizer<T>();
        }
    }
    
    /**
     * 初始化
     * @param order
     */
    public void init(int order){
        // The mask picks the slot: with capacity 1024, order 1030 gives 1030 & 1023 = 6, and a
        // negative order still lands in range.
        this.array[(this.capacity - 1) & order].init();
    }
    
    /**
     * put进入order的对象
     * @param order
     * @param obj
     */
    public void put(int order, T obj){
        this.array[(this.capacity - 1) & order].put(obj);
    }
    
    /**
     * get出order对应的对象
     * @param order
     * @return
     */
    public T get(int order){
        return this.array[(this.capacity - 1) & order].get(this.timeout);
    }
    
}
