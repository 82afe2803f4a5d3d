/*
 * ActiveWindowTracker passes each activated window to WindowUtils.setCurrentWindow, keeping the
 * current window up to date.
 */
package app.window;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

final class ActiveWindowTracker implements AWTEventListener {
    @Override
    public final void eventDispatched(AWTEvent event) {
        if(event.getID() == WindowEvent.WINDOW_ACTIVATED){
            WindowUtils.setCurrentWindow(((WindowEvent)event).getWindow());
        }
    }
}
