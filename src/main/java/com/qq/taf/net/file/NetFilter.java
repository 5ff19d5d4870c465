/*
 * Base filter for NetSessions: subclasses override the NetSession encode to push NetDataBuffers to
 * the product, while the Session encode always throws.
 */
package com.qq.taf.net.file;

import com.qq.taf.net.Filter;
import com.qq.taf.net.Session;
import com.qq.taf.net.SessionWriter;

public class NetFilter extends Filter {
	
	public void encode(NetSession session, Object msg, NetFilterEncodeProduct product) throws Throwable {
		
	}

	@Override
	public final void encode(Session session, Object msg, SessionWriter product) throws Throwable {
		throw new UnsupportedOperationException();
	}
	
}
