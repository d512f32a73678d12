package control;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Navigator;

/**
 * MIDlet entry point. It exposes itself through the static instance so that the Navigator can ask
 * it to quit from the menu's exit command.
 */
public class GestionFinanciera extends MIDlet {
    private Navigator navigator;
    public static GestionFinanciera instance;

    public void startApp() throws MIDletStateChangeException {
	// Set the instance before building the Navigator, because Navigator's commandAction reaches
	// the MIDlet only through this static field.
	instance = this;

	// startApp runs again when the MIDlet resumes from a pause; the Navigator and its screens stay.
	if (navigator == null) {
		navigator = new Navigator(Display.getDisplay(this));
	}
    }
	
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    /**
     * Releases every screen and helper held by the navigator, then tells the platform the MIDlet
     * has ended. Calling it twice would fail, because navigator is already null the second time.
     */
    public final void quit() {
        navigator.dispose();
        navigator = null;
	// destroyApp is called by hand here, since notifyDestroyed does not make the platform call it.
	try {
		this.destroyApp(true);
	} catch (MIDletStateChangeException ex) {
		// Nunca ocurre
	}
        
        this.notifyDestroyed();
    }
}
