package com.torlerio.engine;

import com.torlerio.enginestub.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would: AWMainActivity through create, start, resume, pause, stop and
 * destroy, then prints what the native-engine stand-in heard. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Engine.reset();
        Robolectric.buildActivity(AWMainActivity.class).setup().pause().stop().destroy();
        System.out.println("The engine heard:");
        for (String event : Engine.events())
            System.out.println("  " + event);
    }
}
