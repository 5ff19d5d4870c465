/*
 * Registry listener that mirrors devices into the ScanManager singleton. The b override adds a
 * device, the c override removes it, and the other overrides do nothing.
 */
package com.bravevan.library.listeners;

import com.bravevan.library.registry.ScanManager;

import org.teleal.cling.c.d.g;
import org.teleal.cling.c.d.l;
import org.teleal.cling.e.a_2;
import org.teleal.cling.e.d_2;

public class BrowseListener extends a_2 {
	

    @Override
    public void a(d_2 arg0, l arg1) {
    }

    @Override
    public void a(d_2 arg0, g device) {
    }

    @Override
    public void b(d_2 arg0, l device) {
    	ScanManager.getInstance().addDevice(device);
    }

    @Override
    public void a(d_2 arg0, l device, final Exception ex) {
    }

    @Override
    public void c(d_2 arg0, l device) {
    	ScanManager.getInstance().removeDevice(device);
    }
}
