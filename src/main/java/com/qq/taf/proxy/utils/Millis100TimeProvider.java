/*
 * Shared singleton clock backed by one TimeProvider that refreshes every 100 ms, so a reading can
 * lag real time by up to about that much.
 */
package com.qq.taf.proxy.utils;

public class Millis100TimeProvider
{    
	public final static Millis100TimeProvider INSTANCE=new Millis100TimeProvider();
    private TimeProvider timeProvider;
    
    private Millis100TimeProvider(){
    	timeProvider=new TimeProvider("100ms" , 100);
    }
    public long currentTimeMillis()
    {
        return timeProvider.currentTimeMillis();
    }

}
