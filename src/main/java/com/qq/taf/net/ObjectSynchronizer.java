/*
 * One-slot hand-off: put stores a value and wakes waiters, while get waits up to the timeout when
 * the slot is empty, then returns the value and empties the slot, so each value is taken once.
 */
package com.qq.taf.net;

/**
 * <p>对象同步器</p>
 *
 */
public class ObjectSynchronizer<T> {

    /**
     * 待同步的对象
     */
    private T obj;
    
    /**
     * 初始化
     */
    public void init(){
        this.obj = null;
    }
    
    /**
     * 对返回对象进行设值及同步
     * @param obj
     */
    public void put(T obj){
        synchronized(this){
            this.obj = obj;
            this.notifyAll();
        }
    }
    
    /**
     * get带赋值的对象，超时后返回null
     * @param timeout
     * @return
     */
    public T get(long timeout){
        if(this.obj == null){
            synchronized(this){
                if(this.obj == null){
                    try{
                        // A timeout of 0 waits with no limit; if nothing arrives before the
                        // timeout or an interrupt, get returns null.
                        this.wait(timeout);
                    }catch(InterruptedException e){
                    }
                }
            }
        }
        
        T result = this.obj;
        this.obj = null;
        return result;
    }

}
