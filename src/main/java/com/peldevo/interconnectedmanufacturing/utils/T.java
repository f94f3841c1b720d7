/*
 * Shows short toasts through the MainApp.theApp context; the Integer and Object overloads turn
 * their argument into text first.
 */
package com.peldevo.interconnectedmanufacturing.utils;

import android.widget.Toast;

import com.peldevo.interconnectedmanufacturing.MainApp;

public class T {

    public static void show(String msg) {
        Toast.makeText(MainApp.theApp, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Integer msg) {
        Toast.makeText(MainApp.theApp, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * A null argument throws here, because toString is called on it.
     */
    public static void show(Object msg) {
        Toast.makeText(MainApp.theApp, msg.toString(), Toast.LENGTH_SHORT).show();
    }
}
