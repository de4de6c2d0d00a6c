// Stand-in for the Application base class of the unknown com.sadfxg.fasg SDK (not served by any registry).
package com.sadfxg.fasg;

import android.app.Application;

/**
 * Plain Application base: CartoonApplication extends it and calls super(0). It adds no behaviour of its
 * own and leaves every lifecycle method to the subclass.
 */
public class App extends Application {

    public App(int mode) {
        super();
    }
}
