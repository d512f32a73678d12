package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GFinanciera in MicroEmulator without a window and works it as a user does: menu items,
 * form fields, commands and keys. The MIDlet's classes live in MicroEmulator's own class loader, so
 * they are reached by reflection; the javax.microedition types are shared with the tests.
 */
final class MidletDriver {
    /**
     * Negative key codes passed to keyPressed for the soft keys, select and arrows.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, DOWN = -2, RIGHT = -4;

    final Object midlet;
    final Object navigator;

    MidletDriver() throws Exception {
        Headless.main(new String[] {"control.GestionFinanciera"});
        midlet = MIDletBridge.getCurrentMIDlet();
        navigator = navigatorStatic("instance");
    }

    Object navigatorStatic(String name) throws Exception {
        // Loading Navigator through the MIDlet's class loader reaches the class the MIDlet runs
        // with. The test loader's copy would be another class with its own static fields.
        return midlet.getClass().getClassLoader().loadClass("unnamed.Navigator").getField(name).get(null);
    }

    static Object field(Object target, String name) throws Exception {
        // getField reaches only public fields, so every name looked up here must be public in the
        // MIDlet's classes.
        return target.getClass().getField(name).get(target);
    }

    /** The screen that Navigator holds in the named field. */
    Displayable screen(String name) throws Exception {
        return (Displayable) field(navigator, name);
    }

    /** Fires the screen's command with this label, as its soft key does. */
    void fire(Displayable screen, String label) throws Exception {
        // getCommands is not public in Displayable, hence setAccessible. The first command with
        // the label fires, and a missing label is an AssertionError.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) navigator).commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Picks a menu item and opens it; returns the form it shows. */
    Displayable open(int item, String form) throws Exception {
        javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) screen("menu");
        // The item is selected before OK, which opens the selected one.
        menu.setSelectedIndex(item, true);
        fire(menu, "OK");
        return screen(form);
    }

    static void type(Object form, String field, String text) throws Exception {
        ((TextField) field(form, field)).setString(text);
    }

    static String text(Object form, String field) throws Exception {
        return ((TextField) field(form, field)).getString();
    }

    static void key(Object canvas, int code) throws Exception {
        // getMethod finds keyPressed only if it is public, whether declared or inherited.
        canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, code);
    }

    /** Select key on a chart, then the value typed into the editor and "Crear". */
    void enter(Object canvas, String value) throws Exception {
        key(canvas, SELECT);
        Displayable editor = screen("valueForm");
        type(editor, "valueField", value);
        fire(editor, "Crear");
    }

    String alert() throws Exception {
        // Reads the last message set on the Navigator's alert. Repeated calls return the same text
        // until another is set.
        return ((Alert) field(navigator, "alert")).getString();
    }
}
