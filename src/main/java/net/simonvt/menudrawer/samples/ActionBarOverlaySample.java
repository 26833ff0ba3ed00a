package net.simonvt.menudrawer.samples;

import android.os.Bundle;

public class ActionBarOverlaySample extends WindowSample {

    @Override
    public void onCreate(Bundle inState) {
        // Requested before super.onCreate, because Android rejects feature requests once window
        // content exists.
        requestWindowFeature(9); // Request overlay thingy.
        super.onCreate(inState);
    }

}
