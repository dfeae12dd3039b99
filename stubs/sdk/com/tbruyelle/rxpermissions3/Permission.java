/*
 * Stand-in for RxPermissions 3 (com.tbruyelle.rxpermissions3), which no registry serves: a small
 * replacement over Android's runtime-permission API, with only the members this app calls.
 */
package com.tbruyelle.rxpermissions3;

/** One permission and whether it is granted. */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + '}';
    }
}
