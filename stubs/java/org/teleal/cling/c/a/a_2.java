package org.teleal.cling.c.a;

/**
 * Stand-in for cling's ActionArgumentValue (UPnP library, not served).
 */
public class a_2 {
    private final String name;
    private final String value;

    public a_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
