/*
 * WindowUtils records the most recently activated window through a global AWT listener and centres
 * windows on the usable screen area.
 */
package app.window;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public final class WindowUtils {
    /**
     * This stays null until some window is activated after the class loads.
     */
    private static Window currentWindow = null;

    static {
        // Registra la finestra attivata piu' di recente come finestra corrente.
        Toolkit.getDefaultToolkit().addAWTEventListener(new ActiveWindowTracker(),AWTEvent.WINDOW_EVENT_MASK);
    }


    public static Window getCurrentWindow(){
        return currentWindow;
    }


    /**
     * Returning the argument lets callers set and use a window in one expression.
     */
    public static Window setCurrentWindow(Window w){
        currentWindow = w;
        return w;
    }


    /**
     * The window needs its final size before this call; for example, an area of 1920x1040 and a
     * window of 800x600 give location (560, 220).
     */
    public static void centerWindow(Window w){
        Dimension screenSize = getScreenSize();
        Dimension windowSize = w.getSize();
        w.setLocation((screenSize.width - windowSize.width)/2,(screenSize.height - windowSize.height)/2);
    }


    public static Dimension getScreenSize(){
        // getMaximumWindowBounds gives the usable area, which can be smaller than the full screen.
        Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new Dimension(rect.width, rect.height);
    }
}
